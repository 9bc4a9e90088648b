// Stand-in for QuickReturn's QuickReturnListViewOnScrollListener (library not served by any registry;
// written from the project's callers).
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

/**
 * Moves a header view with the list's scroll: up (hiding) as the list scrolls down, back as it
 * scrolls up, its translation kept between minHeaderTranslation (negative) and 0.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
    private final View mHeader;
    private final int mMinHeaderTranslation;
    private int mTranslation;
    private int mLastFirst = -1;
    private int mLastTop;
    private int mLastHeight;

    private QuickReturnListViewOnScrollListener(Builder builder) {
        mHeader = builder.mHeader;
        mMinHeaderTranslation = builder.mMinHeaderTranslation;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View top = view.getChildAt(0);
        if (top == null || mHeader == null) return;
        int y = top.getTop();
        if (mLastFirst >= 0) {
            // how far the content moved: positive when it moved down (the list scrolled up)
            int dy;
            if (firstVisibleItem == mLastFirst) dy = y - mLastTop;
            else if (firstVisibleItem > mLastFirst) dy = y - (mLastTop + mLastHeight);
            else dy = y + top.getHeight() - mLastTop;
            mTranslation = Math.max(mMinHeaderTranslation, Math.min(0, mTranslation + dy));
            mHeader.setTranslationY(mTranslation);
        }
        mLastFirst = firstVisibleItem;
        mLastTop = y;
        mLastHeight = top.getHeight();
    }

    public static class Builder {
        private View mHeader;
        private int mMinHeaderTranslation;

        /** Only HEADER is supported. */
        public Builder(QuickReturnViewType quickReturnViewType) {
        }

        public Builder header(View header) {
            mHeader = header;
            return this;
        }

        public Builder minHeaderTranslation(int minHeaderTranslation) {
            mMinHeaderTranslation = minHeaderTranslation;
            return this;
        }

        public QuickReturnListViewOnScrollListener build() {
            return new QuickReturnListViewOnScrollListener(this);
        }
    }
}
