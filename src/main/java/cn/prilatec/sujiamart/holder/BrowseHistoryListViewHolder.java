/*
 * Binds a stored browse-history record to the hot-sale item layout, showing the product image,
 * title and price. Tapping the row opens ProductDetailsActivity for the stored product id.
 * createView must run first, because it keeps the views and the inflater's context that showData
 * uses.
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
import cn.prilatec.sujiamart.db.table.BrowseHistoryTable;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;

import com.xdroid.functions.holder.ViewHolderBase;

public class BrowseHistoryListViewHolder extends ViewHolderBase<BrowseHistoryTable> {

	/**
	 * Context from the inflater, used to start the details activity on click.
	 */
	private Context context;
	private ImageView img_product;
	private TextView tv_title;
	private TextView tv_price;
	private RelativeLayout mRootRelativeLayout;
	
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		// Reuses the hot-sale item layout, so every id looked up below must exist in that layout.
		View view = layoutInflater.inflate(R.layout.item_main_hot_sale, null);
		img_product = (ImageView) view.findViewById(R.id.img_product);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		mRootRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
		return view;
	}

	@Override
	public void showData(int position, final BrowseHistoryTable itemData) {
		// The stored image value is appended to Url.IMAGE_URL_ROOT to form the full address. The
		// final 0 is the radius passed to displayImageWithRadius.
		ImageDisplayer.getInstance().displayImageWithRadius(Url.IMAGE_URL_ROOT + itemData.getImage(), img_product, 0);
		tv_title.setText(itemData.getTitle());
		tv_price.setText(itemData.getPrice());
		mRootRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The id travels under the key "productId", and the receiving activity must use
				// the same key.
				bundle.putString("productId", itemData.getProductId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

}
