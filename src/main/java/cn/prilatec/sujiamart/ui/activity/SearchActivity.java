/*
 * Shows product search results for a keyword and optional category in a paged list with a
 * load-more footer. Results can be sorted by price or by sales volume, and filtered by a brand
 * picked from a right-side drawer. Together, mSearchText, mCategoryId, mPage, mSort and mBrand
 * make up each product request. Any change of keyword, sort or brand clears the list, resets mPage
 * to 1 and calls getData; the load-more handler advances mPage and calls getData again.
 * parseSearchInfo appends each page and tells the container whether more may follow, and CART_COUT
 * events update the cart badge.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.engine.CommonFunctions;
import cn.prilatec.sujiamart.entity.BrandEntity;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.event.EventType;
import cn.prilatec.sujiamart.holder.BrandListViewHolder;
import cn.prilatec.sujiamart.holder.SearchListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnAddToCartAnimationFinishListener;
import cn.prilatec.sujiamart.interfaces.OnAddToCartClickListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.utils.CommonUtils;
import cn.prilatec.sujiamart.widget.SearchEditText;
import cn.prilatec.sujiamart.widget.SortButton;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ImageUtils;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.eventbus.EventBus;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.view.XDroidBadgeView;
import com.xdroid.widget.loadmore.LoadMoreContainer;
import com.xdroid.widget.loadmore.LoadMoreHandler;
import com.xdroid.widget.loadmore.LoadMoreListViewContainer;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 搜索结果页面
 *
 */
public class SearchActivity extends BaseActivity implements OnAddToCartClickListener<ProductsEntity>, SortButton.OnPriceSortListener,
        SortButton.OnSalesVolumeSortListener, OnAddToCartAnimationFinishListener, OnCacheAbleRequestSuccessListener, SearchEditText.OnSearchClickListener,
        OnRequestSuccessListener<JsonData>, OnCacheDataListener, OnSimpleRequestSuccessListener, OnSimpleRequestFailedListener,
        OnListItemClickListener<BrandEntity>, OnCacheAbleRequestFailedListener {

    /**
     * 价格正序
     */
    private static final int PRICE_ASC = 1;
    /**
     * 价格倒序
     */
    private static final int PRICE_DESC = 2;
    /**
     * 销量正序
     */
    private static final int SALES_VOLUME_ASC = 3;
    /**
     * 销量倒序
     */
    private static final int SALES_VOLUME_DESC = 4;
    @ViewInject(R.id.sort_price)
    private SortButton mPriceSort;
    @ViewInject(R.id.sort_sale_volume)
    private SortButton mSalesVolumeSort;
    @ViewInject(R.id.search_et)
    private SearchEditText mSearchEditText;
    @ViewInject(R.id.lv_search)
    private ListView mSearchListView;
    @ViewInject(R.id.ll_header)
    private LinearLayout mHeader;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    @ViewInject(R.id.img_cart)
    private ImageView mCartImageView;
    @ViewInject(R.id.rl_cart)
    private RelativeLayout mCartRelativeLayout;

    /**
     * Created in initBadgeView, the last step of onCreate; onEventMainThread writes the cart count
     * into it.
     */
    private XDroidBadgeView badgeView;
    private String mSearchText;
    private ListViewDataAdapter<ProductsEntity> adapter;
    private ListViewDataAdapter<BrandEntity> mBrandAdapter;
    private MenuDrawer menuDrawer;

    /**
     * Comes from the launching bundle. onSearchClick resets it to an empty string, so a keyword
     * typed here is no longer tied to the starting category.
     */
    private String mCategoryId = "";
    /**
     * One-based page number sent with each product request. Every new query sets it back to 1, and
     * load-more advances it only when the previous load did not fail.
     */
    private int mPage = 1;
    /**
     * Holds one of the four sort constants above and starts at price ascending; the sort buttons
     * change it.
     */
    private int mSort = PRICE_ASC;
    /**
     * Manufacturer id sent as the brand filter. It is 0 at start and after a keyword search, and a
     * drawer click replaces it with the chosen brand's id.
     */
    private int mBrand = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer is built around R.layout.activity_search before ViewUtils.inject looks up the
        // annotated views.
        initMenuDrawer();
        ViewUtils.inject(this);
        // Registering here lets onEventMainThread receive cart-count events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        mSearchText = getTextFromBundle("searchText");
        mCategoryId = getTextFromBundle("categoryId");
        // Order matters here. initView puts mSearchText into the edit box and reads the keyword
        // back from that box, so initView has to run before the first request. The list
        // adapter must also exist before getData, since results are appended to it.
        initView();
        initListView();
        initLoadMore();
        getData();
        getBrandData();
        initBadgeView();
    }

    public void onResume() {
        super.onResume();
        // The holders' listeners are class-wide: take them back from any list opened meanwhile.
        BrandListViewHolder.setOnItemClickListener(this);
        SearchListviewHolder.setOnAddToCartClickListener(this);
        // The add-to-cart animation listener lives on the CommonFunctions singleton, so it is also
        // reclaimed here; otherwise OnAddToCartAnimationFinish would not reach this activity.
        CommonFunctions.getInstance().setOnAddToCartAnimationFinishListener(this);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化角标
     */
    private void initBadgeView() {
        badgeView = new XDroidBadgeView(this, mCartRelativeLayout);
        badgeView.setTextSize(10);
        badgeView.setBadgePosition(2);
    }

    /**
     * 初始化抽屉
     */
    private void initMenuDrawer() {
        // The brand list sits inside the drawer view and starts empty; getBrandData fills
        // mBrandAdapter once brands arrive.
        View menuView = View.inflate(context, R.layout.view_brand_menudrawer, null);
        ListView mBrandListView = (ListView) menuView.findViewById(R.id.lv_brand);
        mBrandAdapter = new ListViewDataAdapter<BrandEntity>();
        mBrandAdapter.setViewHolderClass(this, BrandListViewHolder.class);
        mBrandListView.setAdapter(mBrandAdapter);

        menuDrawer = CommonFunctions.createMenuDrawer(this, R.layout.activity_search, menuView, MenuDrawer.Type.OVERLAY, Position.RIGHT,
                0.5f);
    }

    /**
     * 隐藏或显示顶部布局动画
     */
    private void initQuickReturn() {
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                .header(mHeader).minHeaderTranslation(-90).build();
        mSearchListView.setOnScrollListener(scrollListener);
    }

    private void initView() {
        mPriceSort.setSortType(SortButton.SortType.PRICE);
        mPriceSort.setOnPriceSortListener(this);
        mSalesVolumeSort.setSortType(SortButton.SortType.SALES_VOLUME);
        mSalesVolumeSort.setOnSalesVolumeSortListener(this);
        mSearchEditText.setText(mSearchText);
        mSearchText = mSearchEditText.getText();
        mSearchEditText.setOnSearchClickListener(this);
    }

    private void initListView() {
        adapter = new ListViewDataAdapter<ProductsEntity>();
        adapter.setViewHolderClass(this, SearchListviewHolder.class);
        // Adds an empty 90dp row as the list's header, so list position 0 is this placeholder and
        // products start at position 1. It is added before setAdapter, which older Android
        // versions require for header views.
        TextView headerPlaceholder = new TextView(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(
                context, 90));
        headerPlaceholder.setLayoutParams(layoutParams);
        mSearchListView.addHeaderView(headerPlaceholder);
        mSearchListView.setAdapter(adapter);
    }

    private void initLoadMore() {
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // mPage moves forward only when the last load did not fail, so a retry asks for
                // the same page again. Example: if page 3 fails, mPage stays 3 and tapping retry
                // requests page 3 once more.
                if (!mLoadMoreListViewContainer.isLoadError()) {
                    mPage++;
                }
                LogUtils.i("加载更多--->page:" + mPage);
                getData();
            }
        });
    }

    public void getData() {
        // The keyword is mSearchText, the one last searched, so load-more and sorting keep to the
        // listed keyword while the box is edited. Page, sort and brand are sent as decimal strings.
        CacheAbleHttpRequestTask.getInstance().getProductList(this, mCategoryId, mSearchText, mPage + "", mSort + "",
                mBrand + "", this, this, this, this);
    }

    /**
     * Only the cache-able success listener does any work. It rebuilds the drawer's brand list from
     * the "manufacturer" array, one BrandEntity per element. A missing or empty array leaves the
     * current list as it is.
     */
    private void getBrandData() {
        CacheAbleHttpRequestTask.getInstance().getBrand(this, new OnCacheAbleRequestSuccessListener() {

            @Override
            public void onCacheAbleRequestSuccess(JsonData jsonData) {
                if (jsonData != null) {
                    JsonData brandJsonData = jsonData.optJson("manufacturer");
                    if (brandJsonData != null && brandJsonData.length() > 0) {
                        // Clearing before appending means a repeated success callback replaces the
                        // brands instead of listing them twice.
                        mBrandAdapter.removeAll();
                        BrandEntity brandEntity;
                        for (int i = 0; i < brandJsonData.length(); i++) {
                            JsonData brandObJsonData = brandJsonData.optJson(i);
                            String manufacturer_id = brandObJsonData.optString("manufacturer_id");
                            String name = brandObJsonData.optString("name");
                            String image = brandObJsonData.optString("image");
                            brandEntity = new BrandEntity(manufacturer_id, name, image);
                            mBrandAdapter.append(brandEntity);
                        }
                    }
                }
            }
        }, new OnRequestSuccessListener<JsonData>() {

            @Override
            public void onRequestSuccess(JsonData resultData) {

            }
        }, new OnCacheDataListener() {

            @Override
            public void onCacheData(JsonData data, boolean outOfDate) {

            }
        });
    }

    @Override
    public void onAddToCartClick(View v, ProductsEntity entityData, Drawable productDrawable, Boolean mHasOption) {
        if (mHasOption) {
            ToastUtils.show(context, "该商品有更多的选项");
        } else {
            SimpleRequestTask.getInstance().addCartData(this, entityData.getProduct_id(), "1", "", this, this);

            ImageView buyImg = new ImageView(context);

            buyImg.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
                    CommonUtils.drawableToBitmap(productDrawable, (int) ScreenUtils.dpToPx(context, 100), (int) ScreenUtils.dpToPx(context, 100)),
                    360));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) ScreenUtils.dpToPx(context, 100), (int) ScreenUtils.dpToPx(context, 100));

            int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
            v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（起点坐标）
            int[] end_location = new int[2];// 一个整型数组，用来存储购物车图标的X、Y坐标
            mCartImageView.getLocationInWindow(end_location);// 购物车图标的坐标（终点坐标）

            // The targets are offsets from the button's window position, pulled back by 40dp and
            // 20dp. Example: at density 2, a button at x=600 and a cart at x=100 give endX = 100 -
            // 600 - 80 = -580.
            int endX = end_location[0] - start_location[0] - (int) ScreenUtils.dpToPx(context, 40);// 动画位移的X坐标
            int endY = end_location[1] - start_location[1] - (int) ScreenUtils.dpToPx(context, 20);// 动画位移的y坐标
            CommonFunctions.getInstance().setAddToCartAnimation(this, buyImg, lp, start_location, endX, endY);
        }
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        // A "flag" of "1" is treated as success and triggers a cart-count refresh. The server's
        // "mess" text is shown whatever the flag is.
        if (jsonData.optString("flag").equals("1")) {
            getCartCount();
        }
        ToastUtils.show(context, jsonData.optString("mess"));
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "添加失败");
    }

    @Override
    public void OnPriceSortASC() {
        // Each sort handler stores its constant, clears the list and restarts at page 1. The clear
        // must come before getData, or page 1 in the new order would be appended below the old
        // results.
        mSort = PRICE_ASC;
        adapter.removeAll();
        mPage = 1;
        getData();
    }

    @Override
    public void OnPriceSortDESC() {
        mSort = PRICE_DESC;
        adapter.removeAll();
        mPage = 1;
        getData();
    }

    @Override
    public void OnSalesVolumeSortASC() {
        mSort = SALES_VOLUME_ASC;
        adapter.removeAll();
        mPage = 1;
        getData();
    }

    @Override
    public void OnSalesVolumeSortDESC() {
        mSort = SALES_VOLUME_DESC;
        adapter.removeAll();
        mPage = 1;
        getData();
    }

    @Override
    public void OnAddToCartAnimationFinish() {
        LogUtils.i("动画结束");
        // Once the flying image lands, the cart icon is animated and the count is requested again.
        CommonFunctions.getInstance().setCartImageAnim(mCartImageView);
        getCartCount();
    }

    @Override
    public void onRequestSuccess(JsonData resultData) {
    }

    @Override
    public void onCacheData(JsonData data, boolean outOfDate) {
    }

    @Override
    public void onCacheAbleRequestSuccess(JsonData jsonData) {
        // Every successful product load also refreshes the cart count.
        parseSearchInfo(jsonData);
        getCartCount();
    }

    @Override
    public void onCacheAbleRequestFailed(FailData failData) {
        int errorCode = failData.getErrorType();
        String errorMessage = "加载失败，点击重试";
        // Puts the load-more container into its error state with a tap-to-retry message.
        // onLoadMore then sees isLoadError and keeps the same page.
        mLoadMoreListViewContainer.loadMoreError(errorCode, errorMessage);
    }

    /**
     * Pages are taken to hold 10 products. Exactly 10 means another page may exist, fewer means
     * this is the last page, and none means an empty result if nothing is listed, else the end.
     * Example: 23 matches arrive as 10, 10 and 3, and loading stops after the third page. A null or
     * empty response does not call loadMoreFinish.
     */
    private void parseSearchInfo(JsonData jsonData) {
        Boolean mIsEmpty = false;
        Boolean mHasMore = false;
        if (jsonData != null && jsonData.length() > 0) {
            JsonData data = jsonData.optJson("products");
            if (data.length() > 0) {
                if (data.length() == 10) {
                    mHasMore = true;
                } else if (data.length() < 10) {
                    mIsEmpty = false;
                    mHasMore = false;
                }

                // Each product is built from string fields of the response and appended after any
                // earlier pages.
                for (int i = 0; i < data.length(); i++) {
                    JsonData objJsonData = data.optJson(i);
                    String product_id = objJsonData.optString("product_id");
                    String name = objJsonData.optString("name");
                    String image = objJsonData.optString("image");
                    String price = objJsonData.optString("price");
                    String price_special = objJsonData.optString("price_special");
                    String option = objJsonData.optString("option");
                    String quantity = objJsonData.optString("quantity");
                    String sale_count = objJsonData.optString("sale_count");
                    ProductsEntity searchProductsEntity = new ProductsEntity(product_id, name, image, price, price_special, option, quantity,
                            sale_count);
                    adapter.append(searchProductsEntity);
                }
            } else {
                mIsEmpty = adapter.getCount() == 0;
                mHasMore = false;
            }
            mLoadMoreListViewContainer.loadMoreFinish(mIsEmpty, mHasMore);
        }

    }

    @Override
    public void onListItemClick(BrandEntity itemData) {
        // Toggles the drawer shut and keeps the keyword and category, unlike onSearchClick. The
        // brand id is parsed with Integer.parseInt, so a non-numeric manufacturer_id throws
        // NumberFormatException.
        menuDrawer.toggleMenu();
        mBrand = Integer.parseInt(itemData.getManufacturer_id());
        adapter.removeAll();
        mPage = 1;
        getData();
    }

    @OnClick({ R.id.img_cart, R.id.img_filter, R.id.img_back_search })
    public void onClick(View view) {
        // The cart icon sends a home-tab transition event with index 3 and opens HomeActivity. The
        // filter icon toggles the brand drawer, and back closes this screen.
        switch (view.getId()) {
            case R.id.img_cart:
                EventFactory.sendTransitionHomeTab(3);
                openActivity(HomeActivity.class);
                break;
            case R.id.img_filter:
                menuDrawer.toggleMenu();
                break;
            case R.id.img_back_search:
                finish();
                break;
        }
    }

    @Override
    public void onSearchClick(String searchText) {
        // A new keyword drops the category and brand filters but keeps the current sort. Nothing
        // checks for an empty keyword here.
        mSearchText = searchText;
        mCategoryId = "";
        adapter.removeAll();
        mPage = 1;
        mBrand = 0;
        getData();
    }

    /**
     * EventBus响应函数
     *
     * @param event
     */
    public void onEventMainThread(Event<Integer> event) {
        LogUtils.i("收到事件" + event.getEventType());
        // Only CART_COUT events are handled; their Integer extra is shown as the badge text, and
        // the badge is made visible.
        if (event.getEventType() == EventType.CART_COUT) {
            badgeView.setText(String.valueOf(event.getExtraData()));
            badgeView.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

}
