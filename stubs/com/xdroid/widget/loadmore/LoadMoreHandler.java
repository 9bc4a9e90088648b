// Stands in for the com.xdroid library interface LoadMoreHandler (library not served by any registry;
// written from the project's callers): loads the next page, then calls loadMoreFinish or loadMoreError.
package com.xdroid.widget.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
