/*
 * Connects PtrHeaderView to the pull-to-refresh frame's UI callbacks. Lifecycle callbacks map to
 * header states. Position changes switch between the normal and ready prompts when the pull
 * crosses the frame's refresh offset with the finger down. The pull percentage feeds the progress
 * wheel; spinning starts in the base class on the refreshing state and stops on reset.
 */
package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xdroid.widget.ptr.PtrFrameLayout;
import com.xdroid.widget.ptr.PtrUIHandler;
import com.xdroid.widget.ptr.indicator.PtrIndicator;

public class PtrHeader extends PtrHeaderView implements PtrUIHandler {

	public PtrHeader(Context context) {
		super(context);
	}

	public PtrHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		if (getHeaderProgressBar().isSpinning()) {
			getHeaderProgressBar().stopSpinning();
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		setState(PtrHeaderView.STATE_NORMAL);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		setState(PtrHeaderView.STATE_REFRESHING);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		setState(PtrHeaderView.STATE_COMPLETE);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {
		final int mOffsetToRefresh = frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();

		// With offset 100, a move from last 105 to current 95 reverts to the pull prompt; a move
		// from 95 to 105 shows the release prompt. Both only count while touched in the prepare
		// status.
		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				statusPull(frame);
			}
		} else if (currentPos > mOffsetToRefresh
				&& lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				statusRelease(frame);
			}
		}
		// Clamped to 1, so pulling past the offset keeps the wheel full.
		float percent = Math.min(1f, ptrIndicator.getCurrentPercent());
		updateProgress(percent);
	}

	public void statusRelease(PtrFrameLayout frame) {
		if (!frame.isPullToRefresh()) {
			setState(PtrHeaderView.STATE_READY);
		}
	}

	public void statusPull(PtrFrameLayout frame) {
		if (!frame.isPullToRefresh()) {
			setState(PtrHeaderView.STATE_NORMAL);
		}
	}

	public void updateProgress(float percent) {
		// Position updates leave the wheel alone once refreshing has started it spinning.
		if (!getHeaderProgressBar().isSpinning()) {
			getHeaderProgressBar().setProgress(percent);
			invalidate();
		}
	}
}
