/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule. A child starts a
 * new row when it would push a non-empty row past the width inside the padding, so a child wider
 * than that still gets a row of its own. onMeasure adds up row heights and keeps the widest row.
 * onLayout hands each finished row and its spare width to layoutRow. The LayoutParams overrides
 * make every child carry MarginLayoutParams, which both passes cast to.
 */
package cn.prilatec.sujiamart.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * file: FlowLayout.java
 * @Description: lays its children out left to right in rows, starting a new row when the width is
 *               used up. The horizontal part of the configured gravity places each row.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Holds the gravity read from the attributes; only getGravity is used here.
	 */
	private final LayoutConfiguration config;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		config = new LayoutConfiguration(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width never wraps, so all children go into one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int rowWidth = 0, rowHeight = 0, usedWidth = 0, usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the full specs with nothing counted as used, so any
			// child may take the whole width.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// With maxWidth 100 and children 60 and 50 wide, 60 fits, then 60 + 50 > 100 closes
			// the row. The 50 starts row two, and usedHeight gains row one's height.
			if (rowWidth > 0 && rowWidth + w > maxWidth) {
				usedHeight += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += w;
			rowHeight = Math.max(rowHeight, h);
			usedWidth = Math.max(usedWidth, rowWidth);
		}
		// Adds the last open row. With no visible children both sums stay 0, and only the padding
		// is measured.
		usedHeight += rowHeight;
		// resolveSize keeps the content size under an AT_MOST limit and returns the given size
		// under EXACTLY.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int rowStart = 0, rowWidth = 0, rowHeight = 0, top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			if (rowWidth > 0 && rowWidth + w > maxWidth) {
				// The spare width is maxWidth minus the row's width. A single child wider than
				// maxWidth gives a negative spare, which layoutRow clamps to 0.
				layoutRow(rowStart, i, top, maxWidth - rowWidth);
				top += rowHeight;
				rowStart = i;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += w;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		// The last row runs to getChildCount; layoutRow skips any GONE children in that range.
		layoutRow(rowStart, getChildCount(), top, maxWidth - rowWidth);
	}

	/**
	 * Places children [start, end) in one row at the given top; spare is the row's unused width.
	 */
	private void layoutRow(int start, int end, int top, int spare) {
		int left = getPaddingLeft();
		// Resolving against the layout direction turns START and END into LEFT or RIGHT. Any value
		// other than RIGHT or CENTER_HORIZONTAL keeps rows flush left; with CENTER_HORIZONTAL, a
		// spare of 30 shifts the row 15 px right.
		int horizontal = Gravity.getAbsoluteGravity(config.getGravity(), getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (horizontal == Gravity.RIGHT) {
			left += Math.max(spare, 0);
		} else if (horizontal == Gravity.CENTER_HORIZONTAL) {
			left += Math.max(spare, 0) / 2;
		}
		for (int i = start; i < end; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int x = left + lp.leftMargin;
			int y = top + lp.topMargin;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			// The next child starts after this child's right margin.
			left = x + child.getMeasuredWidth() + lp.rightMargin;
		}
	}

	// Callers add children with LinearLayout.LayoutParams, which are MarginLayoutParams and are
	// kept as they are; other params are converted.
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copying from MarginLayoutParams keeps the margins; any other params keep only width and
		// height.
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}
}
