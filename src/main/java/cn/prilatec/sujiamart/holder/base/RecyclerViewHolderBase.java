/*
 * Abstract base for RecyclerView view holders; it only passes the item view to
 * RecyclerView.ViewHolder.
 */
package cn.prilatec.sujiamart.holder.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recyclerView holder 基类
 *
 */
public abstract class RecyclerViewHolderBase extends RecyclerView.ViewHolder {

    public RecyclerViewHolderBase(View itemView) {
        super(itemView);
    }
}
