/*
 * Binds one product from a search result list into a row. createView inflates the item layout once
 * and caches its child views in fields, and showData fills them for each position. showData shows
 * the special price in place of the regular one when there is one. It also wires the cart button
 * to a single listener held in a static field shared by every holder of this class, and makes the
 * whole row open the product details screen. setOnAddToCartClickListener must be called before a
 * cart tap for that tap to reach a listener; otherwise only an error is logged.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.engine.CommonFunctions;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.interfaces.OnAddToCartClickListener;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.functions.holder.ViewHolderBase;

public class SearchListviewHolder extends ViewHolderBase<ProductsEntity> {
    private ImageView img_product, img_add_to_cart;
    private LinearLayout mRootLinearLayout;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_stock;
    private TextView tv_sold;
    private Context context;
    /**
     * Static, so the one listener passed to setOnAddToCartClickListener serves every row built by
     * this holder class until it is replaced.
     */
    private static OnAddToCartClickListener<ProductsEntity> onAddToCartClickListener;

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The inflater's context is kept so the row click can later start the details activity
        // from it.
        context = layoutInflater.getContext();
        // With a null parent, the layout parameters on the item layout's root are not applied
        // here; the matching lint warning is suppressed above.
        View view = layoutInflater.inflate(R.layout.item_product, null);
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_stock = (TextView) view.findViewById(R.id.tv_stock);
        tv_sold = (TextView) view.findViewById(R.id.tv_sold);
        img_add_to_cart = (ImageView) view.findViewById(R.id.img_add_to_cart);
        mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        return view;
    }

    @Override
    public void showData(int position, final ProductsEntity itemData) {
        // The full image address is the fixed root plus the product's relative image path.
        ImageDisplayer.getInstance().displayImageWithRadius(Url.IMAGE_URL_ROOT + itemData.getImage(), img_product);
        tv_title.setText(itemData.getName());
        // The special price is used only when it is non-empty and is not the literal text "null"
        // or "false"; for example, a special price of "false" falls back to getPrice().
        if (!StringUtils.isEmpty(itemData.getPrice_special()) && !itemData.getPrice_special().equals("null") && !itemData.getPrice_special().equals("false")) {
            tv_price.setText(itemData.getPrice_special());
        } else {
            tv_price.setText(itemData.getPrice());
        }
        tv_stock.setText(itemData.getQuantity());
        tv_sold.setText(itemData.getSale_count());
        
        // The listeners are attached again on every showData call so that a recycled row acts on
        // the item it shows now, not the one it was first bound to.
        img_add_to_cart.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The animation runs before the listener check, so it plays even when no listener
                // is set.
                CommonFunctions.getInstance().setCartImageAnim(v);
                if (onAddToCartClickListener != null) {
                    // The listener gets the product image view and its current drawable; an option
                    // value of "0" passes false as the last argument and any other value passes
                    // true.
                    if (itemData.getOption().equals("0")) {
                        onAddToCartClickListener.onAddToCartClick(img_product, itemData, img_product.getDrawable(), false);
                    } else {
                        onAddToCartClickListener.onAddToCartClick(img_product, itemData, img_product.getDrawable(), true);
                    }
                } else {
                    // With no listener set, the tap only logs this error.
                    LogUtils.e("未设置购物车点击回调！！！");
                }
            }
        });
        
        mRootLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The details screen receives the product id in its extras under the key
                // "productId".
                bundle.putString("productId", itemData.getProduct_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    public static void setOnAddToCartClickListener(OnAddToCartClickListener<ProductsEntity> onAddToCartClickListener) {
        SearchListviewHolder.onAddToCartClickListener = onAddToCartClickListener;
    }
}
