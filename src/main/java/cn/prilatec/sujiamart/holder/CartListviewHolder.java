/*
 * Binds one cart entry to an item_cart row and lets the user change its quantity and selection.
 * The minus and plus buttons send the new quantity to the server through updateCartQuantity, which
 * keeps it between 1 and the item's stock. On success the row and the entity are updated, and the
 * cart badge count is fetched again and posted through EventFactory. Whether the checkbox starts
 * checked comes from the static CartActivity.mSelectItemList. Checkbox changes and successful
 * updates go to one static listener shared by all rows, so setOnItemSelectListener must be called
 * before either can happen, because the listener is called without a null check.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.interfaces.OnItemSelectListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.ui.activity.BaseActivity;
import cn.prilatec.sujiamart.ui.activity.CartActivity;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;
import cn.prilatec.sujiamart.widget.CheckBoxWithListVview;

import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ViewHolderBase;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CartListviewHolder extends ViewHolderBase<CartProductsEntity> {

	private BaseActivity activity;
	private ImageView img_product;
	private TextView tv_title;
	private TextView tv_price;
	private TextView tv_count;
	private CheckBoxWithListVview cb_select;
	private Button mReduceButton;
	private Button mPlusButton;
	private LinearLayout mRootLinearLayout;
	/**
	 * Static, so one listener serves every row of every cart list, and each call to
	 * setOnItemSelectListener replaces it for all of them.
	 */
	private static OnItemSelectListener<CartProductsEntity> onItemSelectListener;
	

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		// The inflater must come from a BaseActivity, or this cast throws a ClassCastException.
		activity = (BaseActivity) layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_cart, null);
		img_product = (ImageView) view.findViewById(R.id.img_product);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		cb_select = (CheckBoxWithListVview) view.findViewById(R.id.cb_select);
		mReduceButton = (Button) view.findViewById(R.id.btn_reduce);
		mPlusButton = (Button) view.findViewById(R.id.btn_plus);
		mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_root);
		return view;
	}

	@Override
	public void showData(final int position, final CartProductsEntity itemData) {
		ImageDisplayer.getInstance().displayImageWithRadius(
				Url.IMAGE_URL_ROOT + itemData.getImage(), img_product, 0);
		tv_title.setText(itemData.getName());
		tv_price.setText(itemData.getPrice());
		// The quantity is set as text, and both buttons later parse this text back to an int, so
		// it must hold a plain integer.
		tv_count.setText(itemData.getQuantity());
		mReduceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current quantity is read from the shown count, which a successful update
				// keeps in step with itemData.
				int quantity = Integer.parseInt(tv_count.getText().toString().trim());
				// Example: a shown count of 1 only shows a toast and sends nothing, while a count
				// of 3 requests 2.
				if(quantity<=1){
					ToastUtils.show(activity, "数量不能低于1");
				}else{
					quantity--;
					updateCartQuantity(position, itemData, quantity);
				}
			}
		});
		mPlusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先判断库存
				int stock = Integer.parseInt(itemData.getStocknum());
				int quantity = Integer.parseInt(tv_count.getText().toString().trim());
				if(quantity>=stock){
					ToastUtils.show(activity, "数量超过库存，无法增加");
				}else{
					quantity++;
					updateCartQuantity(position, itemData, quantity);
				}
			}
		});
		// Both branches set the box, so its state depends only on whether this entity is in the
		// shared selection list, as decided by that list's contains. A null list counts as not
		// selected.
		if(CartActivity.mSelectItemList!=null&&CartActivity.mSelectItemList.contains(itemData)){
			cb_select.updateState(true);
		}else{
			cb_select.updateState(false);
		}
		cb_select.setOnCheckedChangeListener(new CheckBoxWithListVview.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CheckBoxWithListVview checkBox,
					boolean isChecked) {
				// Every change is forwarded, checked or unchecked, with this row's position and
				// entity.
				onItemSelectListener.onItemSelect(position, itemData, isChecked);
			}
		});
		img_product.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the image opens ProductDetailsActivity with the item's product id under
				// "productId".
				Intent intent = new Intent(activity,ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productId",itemData.getProduct_id());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Sends the new quantity as text, keyed by the cart item key. If flag is "1", it updates the
	 * shown count, the row's quantity and total (at the row's unit price), the selected total and
	 * the cart count. The server's "mess" is shown either way.
	 */
	private void updateCartQuantity(final int position, final CartProductsEntity itemData, final int newQuantity) {
		SimpleRequestTask.getInstance().updateCartData(activity,
				itemData.getKey(),newQuantity+"", new OnSimpleRequestSuccessListener() {
					@Override
					public void onSimpleRequestSuccess(JsonData jsonData) {
						if(jsonData!=null&&jsonData.optString("flag").equals("1")){
							tv_count.setText(newQuantity+"");
							// Scales the stored row total by the new quantity over the old one,
							// rounded half-up to 2 decimals, so it must run before setQuantity
							// overwrites the old quantity. Example: a total of 20.00 at quantity
							// 2, raised to 3, gives 20.00 × 3 / 2 = 30.00.
							itemData.setTotal(new BigDecimal(itemData.getTotal()).multiply(new BigDecimal(newQuantity))
									.divide(new BigDecimal(itemData.getQuantity()), 2, RoundingMode.HALF_UP).toString());
							itemData.setQuantity(newQuantity+"");
							// Passes the item's current selection unchanged, so the listener sees
							// the new quantity and total while the checkbox state stays the same.
							onItemSelectListener.onItemSelect(position, itemData, CartActivity.mSelectItemList.contains(itemData));
							getCartCount();
						}
						if(jsonData!=null){
							ToastUtils.show(activity, jsonData.optString("mess"));
						}
					}
				}, new OnSimpleRequestFailedListener() {
					@Override
					public void onSimpleRequestFailed(FailData failData) {
						ToastUtils.show(activity, "更新数量失败");
					}
				});
	}

	/**
	 * Fetches the cart's item count, converts the "count" text with StringUtils.toInt and posts it
	 * with EventFactory.sendUpdateCartCount. A failed request posts nothing.
	 */
	protected void getCartCount() {
		SimpleRequestTask.getInstance().getCartCount(activity,
				new OnSimpleRequestSuccessListener() {

					@Override
					public void onSimpleRequestSuccess(JsonData jsonData) {
						if (jsonData != null) {
							EventFactory.sendUpdateCartCount(StringUtils
									.toInt(jsonData.optString("count")));
						}
					}
				}, new OnSimpleRequestFailedListener() {

					@Override
					public void onSimpleRequestFailed(FailData failData) {
					}
				});
	}
	
	public static void setOnItemSelectListener(OnItemSelectListener<CartProductsEntity> onItemSelectListener){
		CartListviewHolder.onItemSelectListener = onItemSelectListener;
	}
}
