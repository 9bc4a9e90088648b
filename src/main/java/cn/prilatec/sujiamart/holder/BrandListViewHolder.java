/*
 * Builds each brand row in code as a single centered black TextView, 60dp tall, and shows the
 * brand name in it. Taps go to a listener kept in a static field and shared by every instance.
 */
package cn.prilatec.sujiamart.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.entity.BrandEntity;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;

import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.functions.holder.ViewHolderBase;

public class BrandListViewHolder extends ViewHolderBase<BrandEntity> {

	private Context context;
	private TextView mBrandTextView;
	/**
	 * Static, so the most recent setOnItemClickListener call applies to all rows. While none is
	 * set, taps are ignored.
	 */
	private static OnListItemClickListener<BrandEntity> onBrandItemClickListener;
	
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		mBrandTextView = new TextView(context);
		// AbsListView.LayoutParams are used because the view is returned as a list item. The 60dp
		// height is converted to pixels for the screen density, then truncated to int.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) ScreenUtils.dpToPx(context, 60.0F));
		mBrandTextView.setLayoutParams(lp);
		mBrandTextView.setGravity(Gravity.CENTER);
		mBrandTextView.setTextColor(Color.BLACK);
		// setTextSize with a bare number is read as sp.
		mBrandTextView.setTextSize(14);
		return mBrandTextView;
	}

	@Override
	public void showData(int position, final BrandEntity itemData) {
		mBrandTextView.setText(itemData.getName());
		// Replaced on each bind so a click reports the entity shown now, not an earlier one.
		mBrandTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != onBrandItemClickListener) {
					onBrandItemClickListener.onListItemClick(itemData);
				}
			}
		});
	}
	
	public static void setOnItemClickListener(OnListItemClickListener<BrandEntity> onBrandItemClickListener) {
		BrandListViewHolder.onBrandItemClickListener = onBrandItemClickListener;
	}

}
