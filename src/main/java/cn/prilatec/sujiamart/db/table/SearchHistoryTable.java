package cn.prilatec.sujiamart.db.table;

/**
 * 搜索历史: one searched keyword, stored by DbDao (table SearchHistoryTable, autoincrement id).
 */
public class SearchHistoryTable {
	private int id;
	private String searchWord;

	public SearchHistoryTable() {
	}

	public SearchHistoryTable(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getSearchWord() {
		return searchWord;
	}
}
