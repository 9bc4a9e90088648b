/*
 * Builds every server endpoint from one root, taken from the sujiamart.root system property or a
 * built-in default. All URLs are concatenated once, when the class initializes, so assigning a new
 * ROOT afterwards does not change them. Most go to the same /api/index.php entry and differ only
 * in the route parameter.
 */
package cn.prilatec.sujiamart.constants;

public class Url {
	public static String ROOT = System.getProperty("sujiamart.root", "http://www.shop.example");
	/**
	 * Unlike the routes below, this and the image root are plain paths under ROOT rather than
	 * index.php routes.
	 */
	public static String ALIPAY_CALLBACK = ROOT + "/api/alipay_callback.php";
	/**
	 * Ends with a slash, so a path appended to it needs no leading one.
	 */
	public static String IMAGE_URL_ROOT = ROOT + "/image/";
	public static String HOME =  ROOT + "/api/index.php?route=common/home";
	public static String LOGIN = ROOT + "/api/index.php?route=account/login";
	public static String REGISTER = ROOT
			+ "/api/index.php?route=account/register";
	public static String HOT_WORD = ROOT
			+ "/api/index.php?route=product/search/hotsearch";
	public static String SEARCH = ROOT + "/api/index.php?route=product/search";
	public static String FIRST_CLASSIFYING = ROOT
			+ "/api/index.php?route=product/category/allCategory";
	public static String SECOND_CLASSIFYING = ROOT
			+ "/api/index.php?route=product/category/getOneCategory";
	public static String CLASSIFYING_PRODUCTS = ROOT
			+ "/api/index.php?route=product/category";
	/**
	 * The cart routes share the checkout/cart prefix and differ only in the last segment:
	 * cartList, del, add, update, and cartCount further down.
	 */
	public static String CART = ROOT
			+ "/api/index.php?route=checkout/cart/cartList";
	public static String CART_DELETE = ROOT
			+ "/api/index.php?route=checkout/cart/del";
	public static String CART_ADD = ROOT
			+ "/api/index.php?route=checkout/cart/add";
	public static String CART_UPDATE = ROOT
			+ "/api/index.php?route=checkout/cart/update";
	public static String PRODUCT_DETAILS = ROOT
			+ "/api/index.php?route=product/product";
	public static String BRAND = ROOT
			+ "/api/index.php?route=product/search/allManufacturer";
	public static String PRODUCT_ASSESS = ROOT
			+ "/api/index.php?route=product/product/review";
	public static String COMMENT = ROOT
			+ "/api/index.php?route=product/product/write";
	/**
	 * Wishlist add is here; its list and delete routes are COLLECT_LIST and COLLECT_DELETE.
	 */
	public static String ADD_COLLECT = ROOT
			+ "/api/index.php?route=account/wishlist/add";
	public static String SETTLEMENT = ROOT
			+ "/api/index.php?route=checkout/checkout/addRelCartCheck";
	public static String COMMIT_ORDER = ROOT
			+ "/api/index.php?route=checkout/order";
	/**
	 * PERSONAL_INFO and EDIT_PERSONAL_INFO share account/edit; EDIT_PASSWORD uses a separate
	 * account/editPassword route.
	 */
	public static String PERSONAL_INFO = ROOT
			+ "/api/index.php?route=account/edit";
	public static String EDIT_PERSONAL_INFO = ROOT
			+ "/api/index.php?route=account/edit/editInfo";
	public static String EDIT_PASSWORD = ROOT
			+ "/api/index.php?route=account/editPassword";
	public static String FEEDBACK = ROOT
			+ "/api/index.php?route=product/product/message";
	public static String COLLECT_LIST = ROOT
			+ "/api/index.php?route=account/wishlist";
	public static String COLLECT_DELETE = ROOT
			+ "/api/index.php?route=account/wishlist/del";
	public static String APP_UPDATE = ROOT
			+ "/api/index.php?route=common/app/check";
	/**
	 * Address routes: the bare account/address route plus insert and update sub-routes.
	 */
	public static String ADDRESS_LIST = ROOT
			+ "/api/index.php?route=account/address";
	public static String ADDRESS_ADD = ROOT
			+ "/api/index.php?route=account/address/insert";
	public static String ADDRESS_MODIFY = ROOT
			+ "/api/index.php?route=account/address/update";
	/**
	 * Order list and single-order detail are sibling routes under account/order.
	 */
	public static String ORDER = ROOT
			+ "/api/index.php?route=account/order/orderList";
	public static String ORDER_DETAILS = ROOT
			+ "/api/index.php?route=account/order/getOrder";
	public static String RECOMMEND = ROOT
			+ "/api/index.php?route=product/product/recommend";
	public static String FIND_PASSWORD= ROOT
			+ "/api/index.php?route=account/forgotten";
	public static String CART_COUNT= ROOT
			+ "/api/index.php?route=checkout/cart/cartCount";
	public static String PRODUCT_DETAILS_INTRODUCE= ROOT
			+ "/api/index.php?route=product/product/getDescription";
}
