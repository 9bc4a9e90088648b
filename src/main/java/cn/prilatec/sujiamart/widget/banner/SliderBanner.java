/*
 * The pager is created in init. The indicator is looked up by id each time it is needed, so a
 * layout without one just skips the dot updates. mPlayRunnable reposts itself every PLAY_INTERVAL
 * ms on the main looper. mPlaying remembers that play was requested, so a touch release or
 * reattachment restarts paging after dispatchTouchEvent or onDetachedFromWindow removed the
 * callback.
 */
package cn.prilatec.sujiamart.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.prilatec.sujiamart.R;

/**
 * A banner: a ViewPager filling this layout (created here, below the children from XML) and the
 * indicator child R.id.slider_banner_indicator. beginPlay advances one page every few seconds,
 * pausing while the banner is touched or detached.
 */
public class SliderBanner extends RelativeLayout {

    /**
     * Milliseconds between automatic page advances.
     */
    private static final int PLAY_INTERVAL = 3000;

    private ViewPager mViewPager;
    private BannerAdapter mBannerAdapter;
    private boolean mPlaying = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none the pager stays put, but the runnable still reposts, so paging
            // starts on its own once more pages arrive.
            if (mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
                // Advances one page with animation. On the last page the pager keeps the same
                // item.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public SliderBanner(Context context) {
        super(context);
        init(context);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerIndicator indicator = getIndicator();
                if (indicator != null && mBannerAdapter != null) {
                    // The index goes through getPositionForIndicator, so an adapter can map pager
                    // positions onto fewer dots.
                    indicator.setSelected(mBannerAdapter.getPositionForIndicator(position));
                }
            }
        });
    }

    private PagerIndicator getIndicator() {
        return (PagerIndicator) findViewById(R.id.slider_banner_indicator);
    }

    public void setAdapter(BannerAdapter adapter) {
        mBannerAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    public void setDotNum(int total, int current) {
        PagerIndicator indicator = getIndicator();
        if (indicator != null) {
            indicator.setNum(total, current);
        }
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void beginPlay() {
        mPlaying = true;
        // Removing first keeps at most one runnable pending, so repeated calls reset the wait
        // instead of paging faster.
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch stops paging without clearing mPlaying, so lifting the finger (UP or CANCEL)
            // restarts it after a full interval.
            mHandler.removeCallbacks(mPlayRunnable);
        } else if (mPlaying && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            beginPlay();
        }
        // The event still reaches the pager, so the user can swipe.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            // Paging resumes only if beginPlay was called earlier.
            beginPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending runnable so paging stops while detached; mPlaying stays set for a
        // later reattach.
        mHandler.removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }
}
