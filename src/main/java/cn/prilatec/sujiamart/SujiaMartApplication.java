package cn.prilatec.sujiamart;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xdroid.functions.cache.CacheManagerFactory;

/**
 * The application: starts the shared services once, before any activity.
 */
public class SujiaMartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Image loader used by ImageDisplayer.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Request and data caches used by CacheURLConnRequest and LocalCache.
        CacheManagerFactory.init(this);
    }
}
