// Stands in for the com.xdroid library interface PtrHandler (library not served by any registry): what
// PtrFrameLayout asks before and tells at a refresh.
package com.xdroid.widget.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
