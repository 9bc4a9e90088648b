/*
 * Callback given a position, its entity and a nullable Boolean selection flag.
 */
package cn.prilatec.sujiamart.interfaces;

public interface OnItemSelectListener<T> {
    void onItemSelect(int position, T entity, Boolean isSelected);
}
