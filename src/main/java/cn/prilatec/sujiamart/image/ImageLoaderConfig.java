package cn.prilatec.sujiamart.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderConfig {

    /**
     * Display options: cached in memory and on disk, scaled by imageScaleType, corners rounded by
     * radius pixels.
     */
    public static DisplayImageOptions options(ImageScaleType imageScaleType, int radius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(imageScaleType)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }
}
