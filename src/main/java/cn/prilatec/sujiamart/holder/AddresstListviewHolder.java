/*
 * Binds one AddressEntity into an inflated address row showing name, phone, and Address_1 split
 * into area and address text. Tapping the edit icon opens ModifyAddressActivity with the address
 * fields in a Bundle. Tapping the row passes the entity to a listener registered through the
 * static setter. createView must run before showData, because showData writes into the views and
 * context that createView stores.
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
import cn.prilatec.sujiamart.entity.AddressEntity;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.ui.activity.ModifyAddressActivity;

import com.xdroid.functions.holder.ViewHolderBase;

public class AddresstListviewHolder extends ViewHolderBase<AddressEntity> {

	/**
	 * Taken from the inflater in createView and used later to start the edit activity.
	 */
	private Context context;
	
	private ImageView img_edit;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_area;
	private TextView tv_address;
	private LinearLayout mRootLinearLayout;
	/**
	 * Static, so one listener serves the rows of every instance, and a new set call replaces it
	 * for all of them. While none is set, row taps do nothing.
	 */
	private static OnListItemClickListener<AddressEntity> onListItemClickListener;
	
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		// Inflated without a parent, so the root element's layout params are not resolved against
		// a container.
		View view = layoutInflater.inflate(R.layout.item_address, null);
		img_edit = (ImageView) view.findViewById(R.id.img_edit);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_area = (TextView) view.findViewById(R.id.tv_area);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_root);
		return view;
	}

	@Override
	public void showData(int position, final AddressEntity itemData) {
		tv_name.setText(itemData.getFirstname());
		tv_phone.setText(itemData.getPhone());
		String address = itemData.getAddress_1();
		// Address_1 stores the area before the first "—". The rest is the address as it was typed,
		// so "A—B—C" gives area "A" and address "B—C". With no dash, the whole string
		// becomes the area and the address is empty.
		String[] array = address.split("—", 2);
		tv_area.setText(array[0]);
		StringBuilder addressBuilder = new StringBuilder();
		// Split with limit 2 gives at most one extra element, so this loop appends the address
		// part or nothing.
		for (int i = 1; i < array.length; i++) {
			addressBuilder.append(array[i]);
		}
		tv_address.setText(addressBuilder.toString());
		// Both listeners are replaced on every showData call, so a click always uses the itemData
		// from the latest bind.
		img_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("addressId", itemData.getAddress_id());
				b.putString("name", itemData.getFirstname());
				b.putString("phone", itemData.getPhone());
				b.putString("address", itemData.getAddress_1());
				// The edit screen gets the default flag as text: "1" when this is the default
				// address, "2" otherwise.
				if (itemData.getIsDefault()) {
					b.putString("default", "1");
				} else {
					b.putString("default", "2");
				}
				Intent intent = new Intent(context, ModifyAddressActivity.class);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		
		mRootLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onListItemClickListener) {
					onListItemClickListener.onListItemClick(itemData);
				}
			}
		});
	}
	
	public static void setOnListItemClickListener(OnListItemClickListener<AddressEntity> onListItemClickListener) {
		AddresstListviewHolder.onListItemClickListener = onListItemClickListener;
	}
	
}
