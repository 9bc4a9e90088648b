/*
 * A clickable ImageView that acts as a two-state checkbox. Each click toggles the state, which
 * swaps between a red and a grey background drawable. A single registered listener is told only
 * when the value actually changes. The box starts unchecked with the grey drawable.
 */
package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.prilatec.sujiamart.R;

public class CheckBoxWithListVview extends ImageView {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckBoxWithListVview checkBox, boolean isChecked);
	}

	/**
	 * Field initializers run before init, so updateState in init always sees false here.
	 */
	private boolean mChecked = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public CheckBoxWithListVview(Context context) {
		super(context);
		init(context);
	}

	public CheckBoxWithListVview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CheckBoxWithListVview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		updateState(mChecked);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * Sets the drawable and the field without calling the listener, so callers can restore a state
	 * silently; setChecked routes through here after its own change check.
	 */
	public void updateState(boolean checked) {
		if (checked) {
			setBackgroundResource(R.drawable.button_check_red);
		} else {
			setBackgroundResource(R.drawable.button_check_grey);
		}
		mChecked = checked;
	}

	public void setChecked(boolean checked) {
		// Same-value calls return early: setChecked(true) on a checked box fires no callback,
		// while toggle always changes the value and so always fires.
		if (mChecked != checked) {
			mChecked = checked;
			updateState(mChecked);
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
