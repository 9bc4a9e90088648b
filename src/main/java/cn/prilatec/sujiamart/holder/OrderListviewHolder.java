/*
 * Binds an order summary row that shows the order id, total, date added and status as received
 * text. The detail button opens OrderDetailsActivity for that order.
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
import cn.prilatec.sujiamart.entity.OrderEntity;
import cn.prilatec.sujiamart.ui.activity.OrderDetailsActivity;

import com.xdroid.functions.holder.ViewHolderBase;

public class OrderListviewHolder extends
		ViewHolderBase<OrderEntity> {

	private Context context;
	private TextView tv_order_id;
	private TextView tv_price;
	private TextView tv_date;
	private TextView tv_status;
	private Button btn_detail;

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_order, null);
		tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		btn_detail = (Button) view.findViewById(R.id.btn_detail);
		return view;
	}

	@Override
	public void showData(int position, final OrderEntity itemData) {
		tv_order_id.setText(itemData.getOrder_id());
		tv_price.setText(itemData.getTotal());
		tv_date.setText(itemData.getDate_added());
		tv_status.setText(itemData.getStatus());
		// Only the button, not the whole row, opens the details. Each bind replaces its listener,
		// so a click uses the order bound last.
		btn_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The same order id shown in the row is passed under "orderId", and it is the only
				// extra this row sends to the detail screen.
				bundle.putString("orderId",itemData.getOrder_id());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

}
