/*
 * Shows a JsonData list in a SliderBanner through an inner adapter. The adapter reports a very
 * large count and maps positions back with a modulo, so the pages seem to loop. Subclasses build
 * each page in createView. Build the controller with a banner that contains
 * slider_banner_indicator, then call play to load data, set the dots and optionally start
 * autoplay.
 */
package cn.prilatec.sujiamart.widget.banner;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.widget.pager.DotView;

import com.xdroid.functions.request.JsonData;

public abstract class SliderBannerController {

    private InnerAdapter mBannerAdapter = new InnerAdapter();

    private SliderBanner mSliderBanner;

    private DotView mDotView;

    public SliderBannerController(SliderBanner sliderBanner) {
        mDotView = (DotView) sliderBanner.findViewById(R.id.slider_banner_indicator);
        mSliderBanner = sliderBanner;
        sliderBanner.setAdapter(mBannerAdapter);
    }

    public void play(JsonData list, Boolean isAutoPlay) {
        mBannerAdapter.setData(list);
        mBannerAdapter.notifyDataSetChanged();
        // The dot index is the current item modulo the list length. With item 7 and 3 entries, dot
        // 1 is selected.
        mSliderBanner.setDotNum(list.length(), mBannerAdapter.getPositionForIndicator(mSliderBanner.getCurrentItem()));
        if(isAutoPlay){
        	mSliderBanner.beginPlay();
        }
    }

    public abstract View createView(LayoutInflater inflater, int position, JsonData model);

    private class InnerAdapter extends BannerAdapter {
        private JsonData mDataList;

        public void setData(JsonData list) {
            mDataList = list;
        }

        public JsonData getItem(int position) {
            return mDataList == null ? null : mDataList.optJson(getPositionForIndicator(position));
        }

        @Override
        public int getPositionForIndicator(int position) {
            // A null or empty list maps to 0, which avoids a modulo by zero.
            return mDataList == null || mDataList.length() == 0 ? 0 : position % mDataList.length();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(LayoutInflater inflater, int position) {
            JsonData model = getItem(position);
            // Same mapping as getPositionForIndicator, so createView gets an index within the
            // list. Position 5 with 2 entries gives 1.
            int pos = 0;
            if (mDataList != null && mDataList.length() > 0) {
                pos = position % mDataList.length();
            }
            return createView(inflater, pos, model);
        }

        @Override
        public int getCount() {
            // Once any data is set, the count is Integer.MAX_VALUE even for an empty list. Only
            // null data gives 0.
            return mDataList == null ? 0 : Integer.MAX_VALUE;
        }
    }
}
