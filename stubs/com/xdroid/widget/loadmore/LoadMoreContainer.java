// Stands in for the com.xdroid library interface LoadMoreContainer (library not served by any registry;
// written from the project's callers): a list that can ask for its next page.
package com.xdroid.widget.loadmore;

public interface LoadMoreContainer {

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
