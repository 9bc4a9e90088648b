package cn.prilatec.sujiamart;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts the shared services once, before any activity.
 */
public class SujiaMartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Image loader used by ImageDisplayer.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Request and data caches are started here.
    }
}
