// Stands in for the com.xdroid library class CacheManagerFactory (library not served by any registry;
// written from the project's callers): holds the app's one CacheManager, set up by init(Context) when
// the app starts.
package com.xdroid.functions.cache;

import android.content.Context;

import java.io.File;

public class CacheManagerFactory {

    private static CacheManager sDefault;

    /** Call once from Application.onCreate: the cache files go under the app's cache dir. */
    public static synchronized void init(Context context) {
        if (sDefault == null) {
            sDefault = new CacheManager(new File(context.getCacheDir(), "xdroid-cache"));
        }
    }

    public static synchronized CacheManager getDefault() {
        if (sDefault == null) {
            throw new IllegalStateException("CacheManagerFactory.init(Context) was not called");
        }
        return sDefault;
    }
}
