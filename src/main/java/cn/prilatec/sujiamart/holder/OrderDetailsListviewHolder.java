/*
 * Binds one product line of an order: name, model, unit price, quantity and line total, each set
 * as received text with no formatting or calculation. The comment button opens
 * ProductAssessActivity for that product, passing its name and id.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.OrderDetailsProductsEntity;
import cn.prilatec.sujiamart.ui.activity.ProductAssessActivity;

import com.xdroid.functions.holder.ViewHolderBase;

public class OrderDetailsListviewHolder extends
		ViewHolderBase<OrderDetailsProductsEntity> {

	private Context context;
	private TextView tv_name;
	private TextView tv_model;
	private TextView tv_price;
	private TextView tv_count;
	private TextView tv_total_price;
	private Button btn_comment;

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_order_details, null);
		btn_comment = (Button) view.findViewById(R.id.btn_comment);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_model = (TextView) view.findViewById(R.id.tv_model);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
		return view;
	}

	@Override
	public void showData(int position, final OrderDetailsProductsEntity itemData) {
		tv_name.setText(itemData.getName());
		tv_model.setText(itemData.getModel());
		tv_price.setText(itemData.getPrice());
		// Quantity and total are shown as received, and the row does not work out the total from
		// price and quantity.
		tv_count.setText(itemData.getQuantity());
		tv_total_price.setText(itemData.getTotal());
		// Each bind replaces the button's listener, so a click uses the entity bound last.
		btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("productName", itemData.getName());
				bundle.putString("productId", itemData.getProduct_id());
				// This row always passes the fixed text "0%" as the assess percentage.
				bundle.putString("assessPercent", "0%");
				Intent intent = new Intent(context,ProductAssessActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

}
