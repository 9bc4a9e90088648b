/*
 * Binds a favourites row: the product image, name, special price, the regular price struck
 * through, stock and sales count. Tapping the row opens ProductDetailsActivity with the product
 * id. The delete area is visible only while the static Constants.COLLECT_EDIT_MODE is true at bind
 * time, so a mode switch shows only as rows are bound again. Its clicks go to the static
 * onDeleteClickListener, which must be set before edit mode is used because it is called without a
 * null check.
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
import cn.prilatec.sujiamart.constants.Constants;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;
import cn.prilatec.sujiamart.utils.CommonUtils;

import com.xdroid.functions.holder.ViewHolderBase;

public class CollectListviewHolder extends ViewHolderBase<ProductsEntity> {

	private Context context;
	private ImageView img_product;
	private TextView tv_title;
	private TextView tv_price;
	private TextView tv_old_price;
	private TextView tv_stock;
	private TextView tv_sold;
	private LinearLayout mDeleteLinearLayout;
	private LinearLayout mRootLinearLayout;
	/**
	 * Public and static, so all rows share it and it can be set directly as well as through
	 * setOnDeleteClick.
	 */
	public static OnListItemClickListener<ProductsEntity> onDeleteClickListener;

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_collect, null);
		img_product = (ImageView) view.findViewById(R.id.img_product);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
		tv_stock = (TextView) view.findViewById(R.id.tv_stock);
		tv_sold = (TextView) view.findViewById(R.id.tv_sold);
		mDeleteLinearLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
		mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_root);
		return view;
	}

	@Override
	public void showData(int position, final ProductsEntity itemData) {
		ImageDisplayer.getInstance().displayImageWithRadius(
				Url.IMAGE_URL_ROOT + itemData.getImage(), img_product);
		tv_title.setText(itemData.getName());
		tv_old_price.setText(itemData.getPrice());
		tv_price.setText(itemData.getPrice_special());
		tv_stock.setText(itemData.getQuantity());
		tv_sold.setText(itemData.getSale_count());
		// Draws a strike-through on the regular price so it reads as the old price next to the
		// special one.
		CommonUtils.addLineThrough(tv_old_price);
		if (Constants.COLLECT_EDIT_MODE) {
			mDeleteLinearLayout.setVisibility(View.VISIBLE);
			mDeleteLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes only the entity, not its position.
					onDeleteClickListener.onListItemClick(itemData);
				}
			});
		} else {
			// Hidden with GONE rather than INVISIBLE, so outside edit mode the row takes no space
			// for it.
			mDeleteLinearLayout.setVisibility(View.GONE);
		}
		mRootLinearLayout.setOnClickListener(new View.OnClickListener() {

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
	
	public static void setOnDeleteClick(OnListItemClickListener<ProductsEntity> onDeleteClickListener){
		CollectListviewHolder.onDeleteClickListener = onDeleteClickListener;
	}
}
