/*
 * Binds a related product to a grid cell showing its image, name and one price. It uses the same
 * item_main_hot_sale layout and view ids as the hot-sale grid. Tapping the cell opens
 * ProductDetailsActivity with the product id.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.entity.ProductDetailsRelatedProductsEntity;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;

import com.xdroid.common.utils.StringUtils;
import com.xdroid.functions.holder.ViewHolderBase;

public class RelatedProductsGridViewHolder extends ViewHolderBase<ProductDetailsRelatedProductsEntity> {

	private Context context;
	private ImageView img_product;
	private TextView tv_title;
	private TextView tv_price;
	private RelativeLayout mRootRelativeLayout;

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		// Because this grid reuses the hot-sale layout, any change to that layout also changes
		// this grid.
		View view = layoutInflater.inflate(R.layout.item_main_hot_sale, null);
		img_product = (ImageView) view.findViewById(R.id.img_product);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		mRootRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
		return view;
	}

	@Override
	public void showData(int position, final ProductDetailsRelatedProductsEntity itemData) {
		// The image path is appended to Url.IMAGE_URL_ROOT and shown with radius 0.
		ImageDisplayer.getInstance().displayImageWithRadius(
				Url.IMAGE_URL_ROOT + itemData.getImage(), img_product, 0);
		tv_title.setText(itemData.getName());
		String priceSpecial = itemData.getPrice_special();
		// Falls back to the regular price when the special price is empty or the text "null" or
		// "false". For example, a special price of "null" with a price of 25.00 shows 25.00, while
		// a special price of 19.00 shows 19.00.
		if(StringUtils.isEmpty(priceSpecial) || priceSpecial.equals("null") || itemData.getPrice_special().equals("false")){
			tv_price.setText(itemData.getPrice());
		}else{
			tv_price.setText(itemData.getPrice_special());
		}
		mRootRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productId",itemData.getProduct_id());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

}
