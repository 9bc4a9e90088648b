/*
 * Lists the user's orders page by page. onCreate builds the adapter, attaches it through the
 * load-more container and requests the first page. Each load-more call may advance mPage and then
 * requests again. Every reply goes to parseOrderInfo, which clears the adapter on page 1, appends
 * OrderEntity rows and tells the container whether more pages exist. The recent/all tabs recolour
 * two indicator views and resend the request for the current mPage.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.OrderEntity;
import cn.prilatec.sujiamart.holder.OrderListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.widget.loadmore.LoadMoreContainer;
import com.xdroid.widget.loadmore.LoadMoreHandler;
import com.xdroid.widget.loadmore.LoadMoreListViewContainer;

/**
 * 我的订单Activity
 *
 */
public class OrderActivity extends BaseActivity implements OnSimpleRequestFailedListener, OnSimpleRequestSuccessListener {

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    @ViewInject(R.id.view_indicator_left)
    private View mIndicatorLeftView;
    @ViewInject(R.id.view_indicator_right)
    private View mIndicatorRightView;

    @ViewInject(R.id.lv_order)
    private ListView mOrderListView;

    /**
     * Created in initOrderListView, which must run before initLoadMore sets it on the ListView.
     */
    private ListViewDataAdapter<OrderEntity> mOrderAdapter;

    /**
     * One-based page number, sent as a string to getOrder. Only onLoadMore changes it.
     */
    private int mPage = 1;

    @ViewInject(R.id.ll_no_order)
    private LinearLayout mNoOrderLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的订单");
        setContentView(R.layout.activity_order);
        ViewUtils.inject(this);
        initOrderListView();
        initLoadMore();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initOrderListView() {
        mOrderAdapter = new ListViewDataAdapter<OrderEntity>();
        mOrderAdapter.setViewHolderClass(this, OrderListviewHolder.class);
    }

    private void initLoadMore() {
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mLoadMoreListViewContainer.useDefaultFooter();
        mOrderListView.setAdapter(mOrderAdapter);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // After a failed load the page is not advanced, so the next load-more retries the
                // same page. For example, if page 2 fails, the retry still asks for page 2 rather
                // than page 3.
                if (!mLoadMoreListViewContainer.isLoadError()) {
                    ++mPage;
                }
                LogUtils.i("加载更多--->" + "page:" + mPage);
                getData();
            }
        });
    }

    private void getData() {
        SimpleRequestTask.getInstance().getOrder(this, mPage + "", this, this);
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        parseOrderInfo(jsonData);
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "获取订单信息失败");
    }

    /**
     * 解析订单信息
     *
     * @param jsonData
     */
    private void parseOrderInfo(JsonData jsonData) {
        Boolean mIsEmpty = false;
        Boolean mHasMore = false;

        // A null reply or any flag other than "1" shows the no-order layout and reports an error
        // to the container. This happens even when earlier pages are already listed.
        if (jsonData != null && jsonData.optString("flag").equals("1")) {
            // 第一页时清除adapter中的数据
            if (mPage == 1) {
                // On page 1, a repeated request replaces the rows rather than duplicating them.
                // Later pages are appended.
                mOrderAdapter.removeAll();
            }
            JsonData data = jsonData.optJson("orders");
            if (data.length() > 0) {
                mNoOrderLinearLayout.setVisibility(View.GONE);
                /*
                 * 判断是否还有更多的数据可以获取 当从服务器获取到的数据数量==10时还有更多的数据，否则认为没有更多
                 */
                if (data.length() == 10) {
                    // A page longer than 10 items matches neither test, so mHasMore stays false
                    // and loading stops.
                    mHasMore = true;
                } else if (data.length() < 10) {
                    // 数据数量<10，则认为获取完毕，显示没有更多
                    mIsEmpty = false;
                    mHasMore = false;
                }
                // Each element becomes an OrderEntity built from seven string fields, passed in
                // constructor order.
                for (int i = 0; i < data.length(); i++) {
                    JsonData objJsonData = data.optJson(i);
                    String order_id = objJsonData.optString("order_id");
                    String name = objJsonData.optString("name");
                    String status = objJsonData.optString("status");
                    String payment_firstname = objJsonData.optString("payment_firstname");
                    String date_added = objJsonData.optString("date_added");
                    String products = objJsonData.optString("products");
                    String total = objJsonData.optString("total");
                    OrderEntity orderEntity = new OrderEntity(order_id, name, status, payment_firstname, date_added,
                            products, total);
                    mOrderAdapter.append(orderEntity);
                }
            } else {
                // An empty page with flag "1" reports no more pages, and an empty result if no order
                // is listed. The no-order layout is not shown in this case.
                mIsEmpty = mOrderAdapter.getCount() == 0;
                mHasMore = false;
            }
            // For example, 10 rows give (false, true) and keep load-more active; 4 rows give
            // (false, false); an empty first page gives (true, false).
            mLoadMoreListViewContainer.loadMoreFinish(mIsEmpty, mHasMore);
        } else {
            // 没有订单
            mNoOrderLinearLayout.setVisibility(View.VISIBLE);
            mLoadMoreListViewContainer.loadMoreError(0, "获取数据失败");
        }

    }

    @OnClick({R.id.rl_recent, R.id.rl_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_recent:
                // Both tabs send the same getOrder request with the current mPage. The tab only
                // changes which indicator is orange.
                toggleIndicator(R.id.rl_recent);

                getData();
                break;

            case R.id.rl_all:
                toggleIndicator(R.id.rl_all);

                getData();
                break;

            default:
                break;
        }
    }

    /**
     * 点击切换 最近/所有订单的效果
     */
    public void toggleIndicator(int id) {
        // One indicator gets sujiamart_orange and the other gets line. Any other id leaves both
        // unchanged.
        switch (id) {
            case R.id.rl_recent:
                mIndicatorLeftView.setBackgroundColor(getResources().getColor(R.color.sujiamart_orange));
                mIndicatorRightView.setBackgroundColor(getResources().getColor(R.color.line));
                break;
            case R.id.rl_all:
                mIndicatorLeftView.setBackgroundColor(getResources().getColor(R.color.line));
                mIndicatorRightView.setBackgroundColor(getResources().getColor(R.color.sujiamart_orange));
                break;
            default:
                break;
        }
    }

}
