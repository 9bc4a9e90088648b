// Stands in for the com.xdroid library interface PtrUIHandler (library not served by any registry): the
// header's view of a PtrFrameLayout's pull and refresh.
package com.xdroid.widget.ptr;

import com.xdroid.widget.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
