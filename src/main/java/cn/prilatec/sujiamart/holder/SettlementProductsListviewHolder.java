/*
 * Shows one cart product in the settlement list as a read-only row: image, name, old and current
 * price, and quantities. createView inflates the item layout and caches its views. showData fills
 * them for each position. No click handlers are attached.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.utils.CommonUtils;

import com.xdroid.functions.holder.ViewHolderBase;

public class SettlementProductsListviewHolder extends ViewHolderBase<CartProductsEntity> {
    private ImageView img_product;
    private LinearLayout mRootLinearLayout;
    private TextView tv_title;
    private TextView tv_old_price;
    private TextView tv_price;
    private TextView tv_stock;
    private TextView tv_sold;
    private Context context;

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater layoutInflater) {
        context = layoutInflater.getContext();
        // With a null parent, the layout parameters on the item layout's root are not applied; the
        // lint warning is suppressed above.
        View view = layoutInflater.inflate(R.layout.item_collect, null);
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
        tv_stock = (TextView) view.findViewById(R.id.tv_stock);
        tv_sold = (TextView) view.findViewById(R.id.tv_sold);
        mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        return view;
    }

    @Override
    public void showData(int position, final CartProductsEntity itemData) {
    	// The image address is the fixed root followed by the product's relative image path.
    	ImageDisplayer.getInstance().displayImageWithRadius(Url.IMAGE_URL_ROOT + itemData.getImage(), img_product);
        tv_title.setText(itemData.getName());
        // The regular price goes in the old-price view, which gets a line through it at the end of
        // this method. The special price is shown as the current price with no fallback, even when
        // it is empty.
        tv_old_price.setText(itemData.getPrice());
        tv_price.setText(itemData.getSpecial_price());
        tv_stock.setText(itemData.getQuantity());
        tv_sold.setText(itemData.getQuantity());
        CommonUtils.addLineThrough(tv_old_price);
    }
}
