// Stand-in for the com.xdroid library class ListViewDataAdapter (not served by any registry),
// written from the project's callers: a list adapter over an ArrayList whose rows are
// ViewHolderBase instances made by reflection.
package com.xdroid.functions.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ListViewDataAdapter<ItemDataType> extends BaseAdapter {
    private final ArrayList<ItemDataType> mItemDataList = new ArrayList<ItemDataType>();
    private Object mEnclosingInstance;
    private Class<?> mViewHolderClass;
    private Object[] mArgs;

    /**
     * Rows use holderClass, built with args, or with enclosingInstance followed by args when it is
     * an inner class.
     */
    public void setViewHolderClass(Object enclosingInstance, Class<?> holderClass, Object... args) {
        mEnclosingInstance = enclosingInstance;
        mViewHolderClass = holderClass;
        mArgs = args == null ? new Object[0] : args;
    }

    @Override
    public int getCount() {
        return mItemDataList.size();
    }

    @Override
    public ItemDataType getItem(int position) {
        return position >= 0 && position < mItemDataList.size() ? mItemDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<ItemDataType> holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolderBase) {
            holder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        } else {
            holder = createViewHolder();
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        }
        holder.showData(position, getItem(position));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private ViewHolderBase<ItemDataType> createViewHolder() {
        Object[] withOuter = new Object[mArgs.length + 1];
        withOuter[0] = mEnclosingInstance;
        System.arraycopy(mArgs, 0, withOuter, 1, mArgs.length);
        Exception failure = null;
        for (Constructor<?> c : mViewHolderClass.getDeclaredConstructors()) {
            int n = c.getParameterTypes().length;
            if (n != mArgs.length && n != withOuter.length) {
                continue;
            }
            try {
                c.setAccessible(true);
                return (ViewHolderBase<ItemDataType>) c.newInstance(n == mArgs.length ? mArgs : withOuter);
            } catch (Exception e) {
                failure = e;
            }
        }
        throw new IllegalStateException("Cannot create " + mViewHolderClass, failure);
    }

    public void append(ItemDataType itemData) {
        mItemDataList.add(itemData);
        notifyDataSetChanged();
    }

    public void remove(ItemDataType itemData) {
        mItemDataList.remove(itemData);
        notifyDataSetChanged();
    }

    public void remove(List<ItemDataType> itemDataList) {
        mItemDataList.removeAll(itemDataList);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mItemDataList.clear();
        notifyDataSetChanged();
    }

    /** Shows a copy of the given list (none when null) in place of the current items. */
    public void replace(List<ItemDataType> itemDataList) {
        mItemDataList.clear();
        if (itemDataList != null) {
            mItemDataList.addAll(itemDataList);
        }
        notifyDataSetChanged();
    }
}
