// Stands in for the com.xdroid library class LoadMoreListViewContainer (library not served by any
// registry; written from the project's callers): a LinearLayout around its ListView (child 0) that asks
// its LoadMoreHandler for the next page once the list shows its end, with a text footer for the state.
package com.xdroid.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView mListView;
    private TextView mFooter;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mShowLoadingForFirstPage;
    private boolean mLoading;
    private boolean mLoadError;
    private boolean mHasMore;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (ListView) getChildAt(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && mHasMore && !mLoading && !mLoadError) {
                    loadMore();
                }
            }
        });
    }

    /** The screen loads the first page itself; this only shows the loading text meanwhile. */
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
        if (mFooter != null && mShowLoadingForFirstPage) {
            mFooter.setText("加载中...");
        }
    }

    /** Adds a text footer that shows the state; tapping it after an error loads again. */
    public void useDefaultFooter() {
        mFooter = new TextView(getContext());
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(padding, padding, padding, padding);
        mFooter.setText(mShowLoadingForFirstPage ? "加载中..." : "");
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadError && !mLoading) {
                    loadMore();
                }
            }
        });
        mListView.addFooterView(mFooter, null, false);
    }

    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        mLoadMoreHandler = loadMoreHandler;
    }

    /** True from loadMoreError until the next loadMoreFinish. */
    public boolean isLoadError() {
        return mLoadError;
    }

    private void loadMore() {
        mLoading = true;
        if (mFooter != null) {
            mFooter.setText("加载中...");
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoading = false;
        mLoadError = false;
        mHasMore = hasMore;
        if (mFooter != null) {
            mFooter.setText(hasMore ? "上拉加载更多" : emptyResult ? "暂无数据" : "没有更多了");
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mLoading = false;
        mLoadError = true;
        if (mFooter != null) {
            mFooter.setText(errorMessage);
        }
    }
}
