/*
 * Builds a pull-to-refresh header entirely in code. An outer horizontal layout holds a relative
 * layout with a centered two-line text column (prompt and refresh time) and a progress wheel on
 * the left. setState drives the texts, starts the wheel and keeps the last refresh time between
 * pulls. Subclasses such as PtrHeader call setState from refresh callbacks and reach the wheel
 * through getHeaderProgressBar. The header height is measured once at construction.
 */
package cn.prilatec.sujiamart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xdroid.common.utils.ImageUtils;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.TimeUtils;
import com.xdroid.common.utils.ViewUtils;
import com.xdroid.common.widget.ProgressWheel;

public class PtrHeaderView extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_COMPLETE = 3;

	private LinearLayout headerView;

	private TextView tipsTextview;
	private TextView headerTimeView;
	private ProgressWheel headerProgressBar;

	private int headerHeight;
	private Context mContext;

	/**
	 * -1 matches no state constant, so the first setState(STATE_NORMAL) from initView is not
	 * skipped by the same-state check.
	 */
	private int mState = -1;
	/**
	 * Null only until initView's first normal state fills it with the construction time.
	 */
	private String lastRefreshTime = null;

	public PtrHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public PtrHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	private void initView(Context context) {
		mContext = context;
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerView.setBackgroundColor(Color.rgb(228, 230, 234));
		ViewUtils.setPadding(headerView, 0, 25, 0, 25);
		FrameLayout headImage = new FrameLayout(context);
		headerProgressBar = new ProgressWheel(context);
		headerProgressBar.setBarColor(Color.WHITE);
		headerProgressBar.setBarWidth((int) ScreenUtils.dpToPx(context, 2));
		headerProgressBar.setLinearProgress(true);

		// Fills a 40 by 40 pixel bitmap with one translucent constant color and rounds it with
		// radius 20, half the side, giving a round backdrop behind the wheel.
		final int WIDTH = 40;
		final int HEIGHT = 40;
		int[] colors = new int[WIDTH * HEIGHT];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				colors[y * WIDTH + x] = 0x96EF7A07;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, WIDTH, HEIGHT,
				Bitmap.Config.ARGB_8888);
		Bitmap roundBitmap = ImageUtils.getRoundedCornerBitmap(bitmap, 20);
		headerProgressBar.setBackground(ImageUtils
				.bitmapToDrawable(roundBitmap));
		LayoutParams layoutParamsWW = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsWW.gravity = Gravity.CENTER;
		layoutParamsWW.width = ViewUtils.scale(mContext, 50);
		layoutParamsWW.height = ViewUtils.scale(mContext, 50);
		headImage.addView(headerProgressBar, layoutParamsWW);
		LinearLayout headTextLayout = new LinearLayout(context);
		tipsTextview = new TextView(context);
		headerTimeView = new TextView(context);

		headTextLayout.setOrientation(LinearLayout.VERTICAL);
		headTextLayout.setGravity(Gravity.CENTER);
		LayoutParams layoutParamsHeadTextLayout = new LayoutParams(
				(int) ScreenUtils.dpToPx(context, 120),
				LayoutParams.WRAP_CONTENT);
		headTextLayout.setLayoutParams(layoutParamsHeadTextLayout);
		headTextLayout.setId(0x00000111);
		ViewUtils.setPadding(headTextLayout, 0, 0, 0, 0);
		LayoutParams layoutParamsWW2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headTextLayout.addView(tipsTextview, layoutParamsWW2);
		headTextLayout.addView(headerTimeView, layoutParamsWW2);
		
		tipsTextview.setTextColor(Color.rgb(239, 122, 7));
		headerTimeView.setTextColor(Color.argb(100, 239, 122, 7));

		
		ViewUtils.setTextSize(tipsTextview, 30);
		ViewUtils.setTextSize(headerTimeView, 20);

		RelativeLayout headerLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams paramsHeadTextLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsHeadTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams paramsHeadImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsHeadImage.addRule(RelativeLayout.CENTER_VERTICAL);

		// The text column is centered in the relative layout while the wheel sits 40dp from the
		// left edge, vertically centered, so neither shifts the other.
		paramsHeadImage.leftMargin = (int) ScreenUtils.dpToPx(context, 40);

		headerLayout.addView(headTextLayout, paramsHeadTextLayout);
		headerLayout.addView(headImage, paramsHeadImage);
		// The same params object serves both the relative layout inside headerView and headerView
		// inside this view: full width, wrap-content height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		headerView.addView(headerLayout, lp);
		addView(headerView, lp);

		// Measured right away so getHeaderHeight has a value before any layout pass. It must stay
		// after the paddings and text sizes above, since they determine the result.
		ViewUtils.measureView(this);
		headerHeight = getMeasuredHeight();
		setState(STATE_NORMAL);
	}

	/**
	 * In the normal state, the first call labels the construction time as current and later calls
	 * show the stored time as the previous one. The ready state shows the stored time, then
	 * records now, so the following refreshing and complete states display when the pull reached
	 * the release point.
	 */
	public void setState(int state) {
		if (state == mState)
			return;

		switch (state) {
		case STATE_NORMAL:
			tipsTextview.setText("下拉刷新");
			if (lastRefreshTime == null) {
				lastRefreshTime = TimeUtils.getCurrentTimeInString();
				headerTimeView.setText("当前刷新时间：" + lastRefreshTime);
			} else {
				headerTimeView.setText("上次刷新时间：" + lastRefreshTime);
			}
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				tipsTextview.setText("松开刷新");
				headerTimeView.setText("上次刷新时间：" + lastRefreshTime);
				lastRefreshTime = TimeUtils.getCurrentTimeInString();
			}
			break;
		case STATE_REFRESHING:
			// Only this state starts the wheel; stopping it is left to callers, such as
			// PtrHeader's reset callback.
			headerProgressBar.spin();
			tipsTextview.setText("正在刷新...");
			headerTimeView.setText("本次刷新时间：" + lastRefreshTime);
			break;
		case STATE_COMPLETE:
			tipsTextview.setText("刷新完成");
			headerTimeView.setText("本次刷新时间：" + lastRefreshTime);
			break;
		default:
			break;
		}
		mState = state;
	}

	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0, collapsing the inner header.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the layout parameter, not a measured size, so before any setVisibleHeight it is
		// LayoutParams.WRAP_CONTENT (-2).
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		return lp.height;
	}

	public LinearLayout getHeaderView() {
		return headerView;
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText(time);
	}

	/**
	 * Fixed at construction; setVisibleHeight and later text changes do not update it.
	 */
	public int getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * Replaces both colors set in initView, including the reduced alpha of the time line.
	 */
	public void setTextColor(int color) {
		tipsTextview.setTextColor(color);
		headerTimeView.setTextColor(color);
	}

	/**
	 * Overrides the View method but colors only the inner header, leaving this view's own
	 * background unchanged.
	 */
	public void setBackgroundColor(int color) {
		headerView.setBackgroundColor(color);
	}

	public ProgressWheel getHeaderProgressBar() {
		return headerProgressBar;
	}

	/**
	 * Replaces the rounded bitmap backdrop that initView put behind the wheel.
	 */
	public void setHeaderProgressBarDrawable(Drawable indeterminateDrawable) {
		headerProgressBar.setBackgroundDrawable(indeterminateDrawable);
	}

	public int getState() {
		return mState;
	}

	/**
	 * TextView.setTextSize(float) reads the value in sp.
	 */
	public void setStateTextSize(int size) {
		tipsTextview.setTextSize(size);
	}

	public void setTimeTextSize(int size) {
		headerTimeView.setTextSize(size);
	}
}
