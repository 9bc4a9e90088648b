/*
 * Mutable static strings used as cache keys and field names; none are final.
 */
package cn.prilatec.sujiamart.constants;

public class CacheKey {
	public static String KEY_FOR_USER_CACHE = "user";
	public static String PHONE = "phone";
	public static String PASSWORD = "password";

	public static String KEY_FOR_AREA_CACHE = "area_cache";
	public static String AREA = "area";

}
