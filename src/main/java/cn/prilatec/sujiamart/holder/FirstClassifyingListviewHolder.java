/*
 * Builds each first-level category row as a plain TextView, 60 dp high, centred and 14 sp, with no
 * layout inflation. The row whose position equals the static Constants.SELECTED_POSITION gets a
 * white background and orange text, and all others get a light grey background and black text. A
 * click only stores its position there and notifies the optional static listener. The styles
 * change only when rows are bound again.
 */
package cn.prilatec.sujiamart.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Constants;
import cn.prilatec.sujiamart.entity.ClassifyingEntity;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;

import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.functions.holder.ViewHolderBase;

public class FirstClassifyingListviewHolder extends
		ViewHolderBase<ClassifyingEntity> {

	private TextView mFirstClassifyingTextView;
	private Context context;
	private static OnListItemClickListener<ClassifyingEntity> onFirstClassifyingItemClickListener;

	@SuppressWarnings("deprecation")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		mFirstClassifyingTextView = new TextView(context);
		// AbsListView.LayoutParams is used because the view sits directly in a list. The height is
		// converted from 60 dp to pixels for the screen.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)ScreenUtils.dpToPx(context, 60));
		mFirstClassifyingTextView.setLayoutParams(params);
		mFirstClassifyingTextView.setGravity(Gravity.CENTER);
		mFirstClassifyingTextView.setTextColor(Color.BLACK);
		mFirstClassifyingTextView.setTextSize(14);
		return mFirstClassifyingTextView;
	}

	@Override
	public void showData(final int position, final ClassifyingEntity itemData) {
		// 设置所点列表样式
		if (position == Constants.SELECTED_POSITION) {
			mFirstClassifyingTextView.setBackgroundColor(Color.WHITE);
			mFirstClassifyingTextView.setTextColor(context.getResources()
					.getColor(R.color.sujiamart_orange));
		} else {
			mFirstClassifyingTextView.setBackgroundColor(Color
					.parseColor("#EDF1F5"));
			mFirstClassifyingTextView.setTextColor(context.getResources()
					.getColor(R.color.black));
		}

		mFirstClassifyingTextView.setText(itemData.getName());
		mFirstClassifyingTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.SELECTED_POSITION = position;
				// The position is recorded even when no listener has been set.
				if(onFirstClassifyingItemClickListener!=null){
					onFirstClassifyingItemClickListener.onListItemClick(itemData);
				}
			}
		});
	}
	
	public static void setOnItemClickListener(OnListItemClickListener<ClassifyingEntity> onFirstClassifyingItemClickListener){
		FirstClassifyingListviewHolder.onFirstClassifyingItemClickListener = onFirstClassifyingItemClickListener;
	}

}
