package cn.prilatec.sujiamart.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of a SliderBanner: each page is the view built by getView.
 */
public abstract class BannerAdapter extends PagerAdapter {

    public abstract View getView(LayoutInflater inflater, int position);

    /**
     * Maps a pager position onto the index of the indicator dot.
     */
    public int getPositionForIndicator(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on notifyDataSetChanged, so new data replaces the shown pages.
        return POSITION_NONE;
    }
}
