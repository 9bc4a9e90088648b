/*
 * A sort toggle made of an inflated label and arrow, configured with a sort type (price or sales
 * volume) and up to two listeners. mASC holds the direction currently shown. Clicking the root
 * runs toggleSort, which shows and reports the opposite direction and then flips the flag. Only
 * the listener matching the current type is called. setSortType must come before setSortText or
 * setSortArrow, which read sortType without a null check.
 */
package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;

import com.lidroid.xutils.util.LogUtils;

public class SortButton extends LinearLayout {
	private TextView mSortText;
	private ImageView mSortArrow;
	/**
	 * True means ascending; starting true makes the first click report descending.
	 */
	private Boolean mASC = true;
	private SortType sortType;
	private OnPriceSortListener onPriceSortListener;
	private OnSalesVolumeSortListener onSalesVolumeSortListener;

	public SortButton(Context context) {
		super(context);
		init(context);
	}

	public SortButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SortButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.view_sort_button, this);
		LinearLayout mSortRoot = (LinearLayout) view
				.findViewById(R.id.ll_sort_root);
		mSortText = (TextView) view.findViewById(R.id.tv_sort_text);
		mSortArrow = (ImageView) view.findViewById(R.id.img_sort_arrow);

		mSortRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSort();
			}
		});
	}
	/**
	 * Any other type leaves the label as it was.
	 */
	public  void setSortText(){
		if (sortType.equals(SortType.PRICE)) {
			mSortText.setText("价格");
		} else if (sortType.equals(SortType.SALES_VOLUME)) {
			mSortText.setText("销量");
		}
	}
	/**
	 * The parameter shadows the field and is stored in it, so the next toggleSort flips from this
	 * direction.
	 */
	public void setSortArrow(Boolean mASC){
		this.mASC = mASC;
		// Unlike toggleSort, this reports the given direction itself and does not flip it.
		if (sortType.equals(SortType.PRICE)) {
			if (mASC) {
				mSortArrow.setBackgroundResource(R.drawable.button_arrow_upward_grey);
				if(onPriceSortListener!=null){
					onPriceSortListener.OnPriceSortASC();
				}
			} else {
				mSortArrow.setBackgroundResource(R.drawable.button_arrow_down_grey);
				if(onPriceSortListener!=null){
					onPriceSortListener.OnPriceSortDESC();
				}
			}
		} else if (sortType.equals(SortType.SALES_VOLUME)) {
			if (mASC) {
				mSortArrow.setBackgroundResource(R.drawable.button_arrow_upward_grey);
				if(onSalesVolumeSortListener!=null){
					onSalesVolumeSortListener.OnSalesVolumeSortASC();
				}
			} else {
				mSortArrow.setBackgroundResource(R.drawable.button_arrow_down_grey);
				if(onSalesVolumeSortListener!=null){
					onSalesVolumeSortListener.OnSalesVolumeSortDESC();
				}
			}
		}
	}

	/**
	 * Applying a type at once fires that type's listener for the current direction. For example, a
	 * fresh button set to PRICE calls OnPriceSortASC, so register listeners first if that first
	 * callback matters.
	 */
	public void setSortType(SortType sortType) {
		this.sortType = sortType;
		setSortText();
		setSortArrow(mASC);
	}

	public void toggleSort() {
		// Without a type it only logs, and mASC stays unchanged.
		if (sortType == null) {
			LogUtils.e("未设置sortType类型！！");
		} else {
			if (sortType.equals(SortType.PRICE)) {
				if (mASC) {
					mSortArrow
							.setBackgroundResource(R.drawable.button_arrow_down_grey);
					if(onPriceSortListener!=null){
						onPriceSortListener.OnPriceSortDESC();
					}
				} else {
					mSortArrow
							.setBackgroundResource(R.drawable.button_arrow_upward_grey);
					if(onPriceSortListener!=null){
						onPriceSortListener.OnPriceSortASC();
					}
				}
			} else if (sortType.equals(SortType.SALES_VOLUME)) {
				if (mASC) {
					mSortArrow
							.setBackgroundResource(R.drawable.button_arrow_down_grey);
					if(onSalesVolumeSortListener!=null){
						onSalesVolumeSortListener.OnSalesVolumeSortDESC();
					}
				} else {
					mSortArrow
							.setBackgroundResource(R.drawable.button_arrow_upward_grey);
					if(onSalesVolumeSortListener!=null){
						onSalesVolumeSortListener.OnSalesVolumeSortASC();
					}
				}
			}
			// Flipped after notifying. For example, PRICE with mASC true shows the down arrow,
			// calls OnPriceSortDESC and leaves mASC false, so the next click goes back to
			// ascending.
			mASC = !mASC;
		}
	}

	public enum SortType {
		PRICE, SALES_VOLUME
	}

	public interface OnPriceSortListener {
		void OnPriceSortASC();

		void OnPriceSortDESC();
	}

	public void setOnPriceSortListener(OnPriceSortListener onPriceSortListener) {
		this.onPriceSortListener = onPriceSortListener;
	}

	public interface OnSalesVolumeSortListener {
		void OnSalesVolumeSortASC();

		void OnSalesVolumeSortDESC();
	}

	public void setOnSalesVolumeSortListener(
			OnSalesVolumeSortListener onSalesVolumeSortListener) {
		this.onSalesVolumeSortListener = onSalesVolumeSortListener;
	}

}
