/*
 * A LinearLayout that wraps an inflated TextView and serves as a tag-like button. Clicks land on
 * the inner TextView. If a listener was stored through setOnClickListener it gets the click;
 * otherwise the trimmed label opens SearchActivity under the "searchText" extra. The text, color
 * and background setters all target the inner TextView rather than this layout.
 */
package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.ui.activity.SearchActivity;

import com.lidroid.xutils.util.LogUtils;

public class FlowButton extends LinearLayout {
	private TextView mFlowButton;
	private OnClickListener onClickListener;

	public FlowButton(Context context) {
		super(context);
		init(context);
	}

	public FlowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FlowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		View view = View.inflate(context, R.layout.view_flow_button, this);
		mFlowButton = (TextView) view.findViewById(R.id.btn_flow);
		mFlowButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The View handed to the stored listener is the inner TextView, not this
				// FlowButton.
				if(onClickListener!=null){
					onClickListener.onClick(v);
				}else{
					LogUtils.i(mFlowButton.getText().toString().trim());
					// The default path uses the context given at construction to start the search
					// screen.
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("searchText", mFlowButton.getText()
							.toString().trim());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	public void setText(String text) {
		mFlowButton.setText(text);
	}

	public void setTextColor(int color) {
		mFlowButton.setTextColor(color);
	}

	/**
	 * Only stores the listener and never attaches it to this layout, so clicks still come from the
	 * inner TextView and the stored listener replaces the default search navigation.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;

	}

	/**
	 * Overload taking a resource id, separate from View.setBackground(Drawable); it changes only
	 * the inner TextView.
	 */
	public void setBackground(int resid) {
		mFlowButton.setBackgroundResource(resid);
	}

	public void setBackgroundColor(int color) {
		mFlowButton.setBackgroundColor(color);
	}
}
