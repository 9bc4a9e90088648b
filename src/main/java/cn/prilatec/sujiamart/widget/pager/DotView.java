/*
 * Implements PagerIndicator as a centred row of oval views. setNum rebuilds one dot per page, and
 * setSelected recolours every dot: orange for the chosen index, grey for the rest. mTotal and
 * mCurrent back getTotal and getCurrentIndex.
 */
package cn.prilatec.sujiamart.widget.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.widget.banner.PagerIndicator;

/**
 * A row of small round dots, one per page; the selected one is in the brand orange, the others
 * grey.
 */
public class DotView extends LinearLayout implements PagerIndicator {

    private int mTotal = 0;
    private int mCurrent = 0;

    public DotView(Context context) {
        super(context);
        init();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setNum(int total, int current) {
        removeAllViews();
        // A negative total becomes 0, which leaves no dots.
        mTotal = Math.max(total, 0);
        // Six dp in pixels: at density 2 each dot is 12 px square with 6 px margins on each side,
        // so dots sit 12 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTotal; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, so setColor changes only that dot.
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // An out-of-range current leaves the new dots without a colour and keeps the earlier
        // mCurrent.
        setSelected(current);
    }

    @Override
    public int getCurrentIndex() {
        return mCurrent;
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSelected(int position) {
        // Out-of-range positions are ignored, so the previous selection stays.
        if (position < 0 || position >= mTotal) {
            return;
        }
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            int color = getResources().getColor(i == position ? R.color.sujiamart_orange : R.color.gray);
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(color);
        }
    }
}
