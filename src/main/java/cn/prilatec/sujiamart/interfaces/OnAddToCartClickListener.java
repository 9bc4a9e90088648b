package cn.prilatec.sujiamart.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * add to cart click listener
 *
 */
public interface OnAddToCartClickListener<T> {
    /**
     * @param view         需要执行动画的view
     * @param itemData data entry
     * @param drawable
     * @param hasOption
     */
    void onAddToCartClick(View view, T itemData, Drawable drawable, Boolean hasOption);
}
