/*
 * Contract for a page indicator that tracks a total count and one selected position.
 */
package cn.prilatec.sujiamart.widget.banner;

public interface PagerIndicator {
    public void setNum(int total, int current);

    public int getCurrentIndex();

    public int getTotal();

    public void setSelected(int position);
}
