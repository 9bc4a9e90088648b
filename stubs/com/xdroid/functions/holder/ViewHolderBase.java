// Stand-in for the com.xdroid library class ViewHolderBase (not served by any registry), written
// from the project's callers: one list row, created by ListViewDataAdapter through the constructor
// that takes the arguments given to setViewHolderClass.
package com.xdroid.functions.holder;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewHolderBase<ItemDataType> {

    /** Builds the row view once; the inflater's context is the hosting Activity. */
    public abstract View createView(LayoutInflater layoutInflater);

    /** Binds an item to the row, on every getView. */
    public abstract void showData(int position, ItemDataType itemData);
}
