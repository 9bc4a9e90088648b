/*
 * Mutable app-wide defaults for request timeout and cache time.
 */
package cn.prilatec.sujiamart.constants;

public class RequestCacheConfig {

	public static int TIME_OUT = 30 * 1000;// 超时

	public static long CACHE_TIME = 30L;// 默认缓存时间

}
