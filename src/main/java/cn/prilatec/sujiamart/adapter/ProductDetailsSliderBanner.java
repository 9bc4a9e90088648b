/*
 * Builds each page of the product image carousel. SliderBannerController asks createView for one
 * page per image model, and each page is an ImageView showing the model's "popup" (large) image
 * path joined to Url.IMAGE_URL_ROOT.
 */
package cn.prilatec.sujiamart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.widget.banner.SliderBanner;
import cn.prilatec.sujiamart.widget.banner.SliderBannerController;

import com.xdroid.functions.request.JsonData;

/**
 * 商品详情图片轮播：每页显示一张商品大图（popup）
 */
public class ProductDetailsSliderBanner extends SliderBannerController {

    public ProductDetailsSliderBanner(SliderBanner sliderBanner) {
        super(sliderBanner);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, JsonData model) {
        ImageView imageView = new ImageView(inflater.getContext());
        // FIT_CENTER keeps the picture's aspect ratio and fits it whole inside the page, unlike
        // the stretched home banner.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageDisplayer.getInstance().displayImageWithRadius(Url.IMAGE_URL_ROOT + model.optString("popup"), imageView, 0);
        return imageView;
    }
}
