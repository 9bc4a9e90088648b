package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures all its rows, so that it shows in full inside a ScrollView.
 */
public class CompatibleGridViewWithScrollview extends GridView {

	public CompatibleGridViewWithScrollview(Context context) {
		super(context);
	}

	public CompatibleGridViewWithScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
