/*
 * Lazily created singleton that loads an image URL into an ImageView through the shared
 * ImageLoader. Every overload ends in the four-argument displayImageWithRadius, which passes the
 * scale type and radius to ImageLoaderConfig.options to build display options. A listener then
 * fades in the view, but only the first time a URI finishes loading with a bitmap, using the
 * shared displayedImages list as its record.
 */
package cn.prilatec.sujiamart.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDisplayer {

    /**
     * Holds URIs whose fade has already run; it only grows, and each contains check walks the
     * linked list.
     */
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>()); // 已显示过的图片，避免重复淡入动画

    private ImageDisplayer() {
    }

    //共有方法 返回静态内部类的静态成员变量
    public static ImageDisplayer getInstance() {
        // The holder class is initialised on the first getInstance call, so the instance is built
        // then and only once.
        return ImageDisplayerHolder.INSTANCE;
    }

    //静态内部类的方式     创建单例
    private static class ImageDisplayerHolder {
        public static final ImageDisplayer INSTANCE = new ImageDisplayer();
    }

    public void displayImageWithRadius(String imageUrl, ImageView imageView) {
        // Defaults are IN_SAMPLE_POWER_OF_2 scaling and a radius of 5.
        displayImageWithRadius(imageUrl, imageView, ImageScaleType.IN_SAMPLE_POWER_OF_2, 5);
    }

    public void displayImageWithRadius(String imageUrl, ImageView imageView, int radius) {
        displayImageWithRadius(imageUrl, imageView, ImageScaleType.IN_SAMPLE_POWER_OF_2, radius);
    }

    public void displayImageWithRadius(String imageUrl, ImageView imageView, ImageScaleType imageScaleType, int radius) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderConfig.options(imageScaleType, radius), new ImageLoadingListener() {

            public void onLoadingStarted(String imageUri, View view) {
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                // A null bitmap skips the fade and leaves the URI unrecorded, so a later
                // successful load of it still animates.
                if (bmp != null) {
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        // Fades over 1500 ms; recording the URI afterwards makes a second load of
                        // the same URL, such as in another list row, appear without a fade.
                        FadeInBitmapDisplayer.animate(view, 1500);
                        displayedImages.add(imageUri);
                    }
                }
            }

            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

}
