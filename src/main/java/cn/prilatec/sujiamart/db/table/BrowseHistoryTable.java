package cn.prilatec.sujiamart.db.table;

/**
 * 浏览历史: one viewed product, stored by DbDao (table BrowseHistoryTable, autoincrement id).
 * image is the path relative to Url.IMAGE_URL_ROOT.
 */
public class BrowseHistoryTable {
	private int id;
	private String productId;
	private String title;
	private String image;
	private String price;

	public BrowseHistoryTable() {
	}

	public BrowseHistoryTable(String productId, String title, String image, String price) {
		this.productId = productId;
		this.title = title;
		this.image = image;
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}
}
