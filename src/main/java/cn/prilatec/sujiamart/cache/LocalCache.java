/*
 * Stores string-keyed maps in the default cache as JSON text and reads them back asynchronously
 * through a listener. setToCache flattens a map into one JSON object under a cache key.
 * readFromCache queries the same default manager and forwards its result. clearLocalCache wipes
 * both the memory and disk layers, so every entry is removed.
 */
package cn.prilatec.sujiamart.cache;

import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;

import com.xdroid.functions.cache.CacheManager;
import com.xdroid.functions.cache.CacheManagerFactory;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.cache.QueryJsonHandler;
import com.xdroid.functions.request.JsonData;

import java.util.Iterator;
import java.util.Map;

public class LocalCache {
	/**
	 * Written in place of null map values, so a null still produces its key in the stored JSON.
	 */
	private static final String EMPTY_VALUE = "";

	// 单例
	private LocalCache() {
	}

	/**
	 * The single instance is built when this call first loads the holder class.
	 */
	public static LocalCache getInstance() {
		return LocalCachetHolder.INSTANCE;
	}

	private static class LocalCachetHolder {
		public static final LocalCache INSTANCE = new LocalCache();
	}

	public void setToCache(String cacheKey, Map<String, Object> cacheData) {
		JsonData jsonData = JsonData.newMap();
		// An empty or null map writes nothing and leaves any earlier entry under cacheKey
		// untouched.
		if (cacheData == null || cacheData.size() == 0) {
			return;
		} else {
			Iterator<Map.Entry<String, Object>> iterator = cacheData.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> item = iterator.next();
				String key = item.getKey();
				Object value = item.getValue();

				value = (value == null) ? EMPTY_VALUE : value;

				// Every value is stored through toString, so it reads back as a string: 5 becomes
				// "5".
				jsonData.put(key, value.toString());
			}

			// 写入缓存
			CacheManagerFactory.getDefault().setCacheData(cacheKey, jsonData.toString());
		}
	}

	public void readFromCache(String cacheKey,
			final OnLocalCacheQueryFinishListener onLocalCacheQueryFinishListener) {
		Query<JsonData> query = new Query<JsonData>(
				CacheManagerFactory.getDefault());
		query.setCacheTime(864000L);
		QueryJsonHandler queryJsonHandler = new QueryJsonHandler() {

			@Override
			public void onQueryFinish(Query.RequestType requestType,
					JsonData cacheData, boolean outOfDate) {
				// The listener must be non-null; it is called only when the query finishes.
				onLocalCacheQueryFinishListener.onLocalCacheQueryFinish(
						requestType, cacheData, outOfDate);
			}

			@Override
			public String createDataForCache(Query<JsonData> query) {
				return null;
			}
		};
		query.setHandler(queryJsonHandler);
		query.setCacheKey(cacheKey);
		query.query();
	}

	public void clearLocalCache() {
		CacheManager mCacheManager = CacheManagerFactory.getDefault();
		mCacheManager.clearMemoryCache();
		mCacheManager.clearDiskCache();
	}

}
