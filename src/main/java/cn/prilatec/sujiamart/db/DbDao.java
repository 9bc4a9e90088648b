/*
 * Wraps one shared xUtils DbUtils handle to list, clear and insert rows of the history tables.
 * Every method reaches the database through getDb, which builds the handle from the first context
 * it sees and reuses it for all instances, whatever TableType is. Database errors are printed and
 * swallowed, so callers get null, nothing, or false instead of an exception.
 */
package cn.prilatec.sujiamart.db;

import android.content.Context;

import cn.prilatec.sujiamart.db.table.BrowseHistoryTable;
import cn.prilatec.sujiamart.db.table.SearchHistoryTable;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbDao<TableType> {
	private static DbUtils dbUtils;
	/**
	 * Once the handle exists, later contexts are ignored.
	 */
	private static DbUtils getDb(Context context) {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context);
		}
		return dbUtils;
	}
	
	

	public List<TableType> queryAllInfo(Context context, SortMode sortMode,
			Class<?> clazz) {
		// A null sortMode leaves this false, giving ascending order by id.
		Boolean descending = false;
		if (sortMode == SortMode.ASC) {
			descending = false;
		} else if (sortMode == SortMode.DESC) {
			descending = true;
		}

		List<TableType> result = null;
		// If the query throws, this returns null rather than an empty list; DESC becomes
		// orderBy("id", true).
		try {
			result = getDb(context).findAll(
					Selector.from(clazz).orderBy("id", descending));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	public enum SortMode {
		ASC, DESC
	};

	public void deleteAll(Context context, Class<?> cls) {
		try {
			getDb(context).deleteAll(cls);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public Boolean insertOne(Context context, SearchHistoryTable searchHistoryTable) {
		boolean flag = true;
		try {
			SearchHistoryTable reTable = getDb(context).findFirst(
					Selector.from(SearchHistoryTable.class).where("searchWord",
							"=", searchHistoryTable.getSearchWord()));
			// An existing row with the same search word returns false without saving, so each word
			// is stored only once.
			if (reTable != null) {
				flag = false;
			} else {
				flag = getDb(context).saveBindingId(searchHistoryTable);
			}
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	public Boolean insertOne(Context context, BrowseHistoryTable browseHistoryTable) {
		boolean flag = true;
		try {
			BrowseHistoryTable reTable = getDb(context).findFirst(
					Selector.from(BrowseHistoryTable.class).where("title",
							"=", browseHistoryTable.getTitle()));
			// Duplicates are judged by title alone.
			if (reTable != null) {
				flag = false;
			} else {
				flag = getDb(context).saveBindingId(browseHistoryTable);
			}
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
