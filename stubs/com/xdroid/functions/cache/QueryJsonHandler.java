// Stands in for the com.xdroid library class QueryJsonHandler (library not served by any registry;
// written from the project's callers): the answer to a cache Query.
package com.xdroid.functions.cache;

import com.xdroid.functions.request.JsonData;

public abstract class QueryJsonHandler {

    /** Called once on the main thread; cacheData is null when nothing usable was found. */
    public abstract void onQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate);

    /** Called in the background when the cache has no fresh entry; a non-null result is stored and used. */
    public abstract String createDataForCache(Query<JsonData> query);
}
