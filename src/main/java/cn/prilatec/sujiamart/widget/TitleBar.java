/*
 * Custom title bar that inflates a layout with a back image and a title text inside a
 * RelativeLayout root. A back click goes to the registered listener if there is one. Otherwise it
 * finishes the hosting activity. Callers can reach the title and back views directly, and can add
 * extra views pinned to the right edge.
 */
package cn.prilatec.sujiamart.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;

/**
 * 
 * file: TitleBar.java
 * @Description: 自定义标题栏
 */
public class TitleBar extends LinearLayout{
    private TextView tv_titlebar_title;
    private ImageView img_back;
	private RelativeLayout mRoot;
	
	public TitleBar(Context context) {
		super(context);
		initView(context);
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(final Context context){
		View view = View.inflate(context, R.layout.view_titlebar, this);
		mRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		tv_titlebar_title = (TextView) view.findViewById(R.id.tv_titlebar_title);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is set, finish() is not called. Without one, the Context is cast
				// to Activity, so the bar must then be built from an Activity context.
				if(onImageBackClickListener != null){
					onImageBackClickListener.onImageBackClick();
				} else {
					((Activity)context).finish();
				}
			}
		});
		
	}
	
	public void addRightView(View view){
		// Width wraps content, height matches the root, and the view is centered vertically at the
		// right edge. Every view added here gets the same rules, so several views share that spot.
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRoot.addView(view, rightParams);
	}

	/**
	 * @return TextView tv_titlebar_title
	 */
	public TextView getTitle() {
		return tv_titlebar_title;
	}

	/**
	 * @return img_back
	 */
	public ImageView getBackImage() {
		return img_back;
	}
	
	private OnImageBackClickListener onImageBackClickListener;
	public void setOnImageBackClickListener(OnImageBackClickListener onImageBackClickListener){
		this.onImageBackClickListener = onImageBackClickListener;
	}
	
	public interface OnImageBackClickListener{
		public void onImageBackClick();
	}
}
