package cn.prilatec.sujiamart.interfaces;

/**
 * listview item click listener
 *
 */
public interface OnListItemClickListener<T> {

    /**
     * Receives the clicked item's entry rather than its position.
     */
    void onListItemClick(T itemData);
}
