/*
 * Shows a pull-to-refresh list of recommended products under a title bar that opens search and
 * area selection. On create it injects views, registers on the EventBus, fills the area label from
 * local cache, binds the list adapter and, 100 ms later, auto-refreshes if the user is logged in.
 * A refresh waits 500 ms, then asks CacheAbleHttpRequestTask for recommendations with this
 * activity as listener. Success rebuilds the rows from the JSON array, and both success and
 * failure end the refresh. Adding a product to the cart posts the request and plays a fly-to-cart
 * animation whose finish re-reads the cart count. City-change events rewrite the area label, and
 * the EventBus registration is released in onDestroy.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.engine.CommonFunctions;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventType;
import cn.prilatec.sujiamart.holder.SearchListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnAddToCartAnimationFinishListener;
import cn.prilatec.sujiamart.interfaces.OnAddToCartClickListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.utils.CommonUtils;
import cn.prilatec.sujiamart.widget.PtrHeader;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ImageUtils;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.eventbus.EventBus;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;
import com.xdroid.widget.loadmore.LoadMoreListViewContainer;
import com.xdroid.widget.ptr.PtrDefaultHandler;
import com.xdroid.widget.ptr.PtrFrameLayout;
import com.xdroid.widget.ptr.PtrHandler;

public class RecommendActivity extends BaseActivity implements OnAddToCartAnimationFinishListener,
        OnAddToCartClickListener<ProductsEntity>, OnCacheAbleRequestFailedListener, OnCacheAbleRequestSuccessListener {

    @ViewInject(R.id.ptr_view_recomment)
    private PtrFrameLayout mPtrView;
    @ViewInject(R.id.lv_recomment)
    private ListView mRecommendListView;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrHeader ptrHeader;
    private ListViewDataAdapter<ProductsEntity> adapter;
    private TextView mAreaTextView;
    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press can only
     * show the toast.
     */
    long back_pressed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View titleBarView = initTitleBar();
        setTitleView(titleBarView);
        setContentView(R.layout.activity_recommend);
        ViewUtils.inject(this);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // city-change events.
        EventBus.getDefault().register(this);
        // Must run after initTitleBar, because the cache callback writes into mAreaTextView, which
        // initTitleBar assigns.
        initView();
        initListView();
        initPtr();
    }

    public void onResume() {
        super.onResume();
        // Set on every resume: a search list opened meanwhile takes both listeners over.
        CommonFunctions.getInstance().setOnAddToCartAnimationFinishListener(this);
        SearchListviewHolder.setOnAddToCartClickListener(this);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private View initTitleBar() {
        View titleBarView = View.inflate(context, R.layout.view_main_titlebar, null);
        LinearLayout mSearchLinearLayout = (LinearLayout) titleBarView.findViewById(R.id.ll_search);
        mSearchLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点击搜索");
                openActivity(SearchHistoryActivity.class);
            }
        });
        LinearLayout mLocation = (LinearLayout) titleBarView.findViewById(R.id.ll_location);
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SelectProvinceActivity.class);
            }
        });
        mAreaTextView = (TextView) titleBarView.findViewById(R.id.tv_location);
        return titleBarView;
    }

    private void initView() {
        // A null cache result leaves the area label as laid out; the outOfDate flag is ignored, so
        // stale cached text is still shown.
        LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_AREA_CACHE, new OnLocalCacheQueryFinishListener() {
            @Override
            public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
                if (cacheData != null) {
                    mAreaTextView.setText(cacheData.optString(CacheKey.AREA));
                }
            }
        });
    }

    private void initListView() {
        adapter = new ListViewDataAdapter<>();
        // Each row is built by SearchListviewHolder, whose add-to-cart clicks reach
        // onAddToCartClick through the static listener set in onResume.
        adapter.setViewHolderClass(this, SearchListviewHolder.class);
        mRecommendListView.setAdapter(adapter);
    }


    /**
     * 初始化下拉刷新
     */
    private void initPtr() {
        ptrHeader = new PtrHeader(this);
        ptrHeader.setBackgroundColor(Color.WHITE);
        mPtrView.setHeaderView(ptrHeader);
        mPtrView.addPtrUIHandler(ptrHeader);
        mPtrView.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request starts 500 ms after the pull, so the refresh header stays visible at
                // least that long before data can arrive.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list view rather than the passed content view, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecommendListView, header);
            }
        });
        mPtrView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When not logged in, no request is made and the list stays empty until the user
                // pulls down.
                if (checkLogged()) {
                    mPtrView.autoRefresh();
                }
            }
        }, 100);
    }


    private void getData() {
        // This activity is passed for every argument; it implements both cache-able request
        // listeners, so the result comes back to onCacheAbleRequestSuccess or
        // onCacheAbleRequestFailed.
        CacheAbleHttpRequestTask.getInstance().getRecommend(this, this, this);
    }



    @Override
    public void onAddToCartClick(View v, ProductsEntity entityData, Drawable productDrawable, Boolean mHasOption) {
        //监听加入购物车
        if (mHasOption) {
            ToastUtils.show(context, "该商品有更多的选项");
        } else {
            // Adds quantity "1" with an empty option string; the animation below starts at once
            // and does not wait for this response.
            SimpleRequestTask.getInstance().addCartData(this, entityData.getProduct_id(), "1", "", new OnSimpleRequestSuccessListener() {
                @Override
                public void onSimpleRequestSuccess(JsonData jsonData) {
                    if (jsonData.optString("flag").equals("1")) {
                    }
                    // The server message is shown whatever the flag is, so a rejected add still
                    // surfaces its reason.
                    ToastUtils.show(context, jsonData.optString("mess"));
                }
            }, new OnSimpleRequestFailedListener() {
                @Override
                public void onSimpleRequestFailed(FailData failData) {
                    ToastUtils.show(context, "添加失败");
                }
            });
            //处理动画
            ImageView buyImg = new ImageView(context);
            // The product drawable is drawn into a 100×100 dp bitmap and rounded to make the
            // flying image.
            buyImg.setImageBitmap(ImageUtils.getRoundedCornerBitmap(CommonUtils.drawableToBitmap(productDrawable, (int) ScreenUtils.dpToPx(context, 100), (int) ScreenUtils.dpToPx(context, 100)), 360));

            //用于确定第一个ImageView的位置
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) ScreenUtils.dpToPx(context, 100), (int) ScreenUtils.dpToPx(context, 100));

            //确定第一个ImageView的初始位置
            int[] start_location = new int[2];
            v.getLocationInWindow(start_location);

            //确定动画的终点
            int endX = ScreenUtils.getScreenWidth(context) / 5 * 4;
            // The end point is near the bottom right. With integer division, a 1080 px wide screen
            // gives endX = 1080 / 5 * 4 = 864, and a 1920 px tall screen at density 3 gives endY =
            // 1920 - 135 = 1785.
            int endY = (int) (ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 45));

            // The start point is the clicked view's window position. The animation's finish
            // arrives in OnAddToCartAnimationFinish through the listener set in onResume.
            CommonFunctions.getInstance().setAddToCartAnimation(this, buyImg, lp, start_location, endX, endY);
        }
    }


    /**
     * 动画结束之后的回调函数
     */
    @Override
    public void OnAddToCartAnimationFinish() {
        // The cart count is refreshed after the animation ends, not when the add request returns.
        getCartCount();
    }




    @Override
    public void onCacheAbleRequestSuccess(JsonData jsonData) {
        parseRecommendInfo(jsonData);
    }

    @Override
    public void onCacheAbleRequestFailed(FailData failData) {
        mPtrView.refreshComplete();
        ToastUtils.show(context, "获取数据失败");
    }


    /**
     * 解析请求回来的数据
     *
     * @param jsonData
     */

    private void parseRecommendInfo(JsonData jsonData) {
        // Ends the refresh before the checks, so the header collapses even when the response is
        // null or empty.
        mPtrView.refreshComplete();
        // A null or empty array keeps the rows already shown instead of clearing the list.
        if (jsonData != null && jsonData.length() > 0) {
            // The old rows are cleared before appending, so repeated refreshes replace the list
            // rather than duplicating it.
            adapter.removeAll();
            for (int i = 0; i < jsonData.length(); i++) {
                JsonData objJsonData = jsonData.optJson(i);
                String product_id = objJsonData.optString("product_id");
                String name = objJsonData.optString("name");
                String image = objJsonData.optString("image");
                String price = objJsonData.optString("price");
                String price_special = objJsonData.optString("price_special");
                String option = objJsonData.optString("option");
                String quantity = objJsonData.optString("quantity");
                String sale_count = objJsonData.optString("sale_count");
                ProductsEntity recommendProductsEntity = new ProductsEntity(product_id, name, image, price, price_special, option, quantity, sale_count);
                adapter.append(recommendProductsEntity);
            }
        }

    }




    /**
     * 当定位的城市发生改变
     *
     * @param event
     */
    public void onEventMainThread(Event<String> event) {
        // Other event types are ignored; for a city change the extra data is the text put in the
        // area label.
        if (event.getEventType() == EventType.CITY_CHANGE) {
            LogUtils.i("收到事件" + event.getEventType());
            mAreaTextView.setText(event.getExtraData());
        }
    }

    /**
     * 两次点击back，退出
     */
    @Override
    public void onBackPressed() {
        // 通过与back_pressed的时间差判断是否退出应用程序
        if (back_pressed + 2000 > System.currentTimeMillis()) AppManager.getInstance().AppExit(getApplicationContext());
        else ToastUtils.show(context, "再按一次退出应用！");
        // The time is updated on every press, so the app exits only when two presses fall within
        // 2000 ms. Presses at 10000 and 11500 exit because 12000 > 11500; a second press at 12500
        // only shows the toast again.
        back_pressed = System.currentTimeMillis();
    }










    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and keep calling
        // onEventMainThread.
        EventBus.getDefault().unregister(this);
    }
}
