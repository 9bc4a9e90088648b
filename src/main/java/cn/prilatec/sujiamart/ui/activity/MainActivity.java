/*
 * Builds the home screen, all inside a pull-to-refresh frame: a custom title bar with search, a
 * city picker and the city name, a slider banner, a horizontal special-price list and a hot-sale
 * grid. Shortly after creation the frame refreshes itself, which calls getData, and the cacheable
 * home request reports back to this activity. On success, both product adapters are cleared, the
 * banner and adapters are refilled from the response, and the refresh animation stops. City
 * changes arrive as events on the bus, which is registered in onCreate and unregistered in
 * onDestroy, and they update the title bar text. A second back press within two seconds exits the
 * app.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.adapter.MainHorizontalRecyclerViewAdapter;
import cn.prilatec.sujiamart.adapter.MainSliderBanner;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventType;
import cn.prilatec.sujiamart.holder.MainHotSaleGridViewHolder;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;
import cn.prilatec.sujiamart.widget.CompatibleGridViewWithScrollview;
import cn.prilatec.sujiamart.widget.PtrHeader;
import cn.prilatec.sujiamart.widget.banner.SliderBanner;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.eventbus.EventBus;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;
import com.xdroid.widget.ptr.PtrDefaultHandler;
import com.xdroid.widget.ptr.PtrFrameLayout;
import com.xdroid.widget.ptr.PtrHandler;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements OnCacheAbleRequestSuccessListener, OnCacheAbleRequestFailedListener,
		OnCacheDataListener, OnRequestSuccessListener<JsonData> {

	@ViewInject(R.id.hot_sale_gridview)
	private CompatibleGridViewWithScrollview mHotSaleGridView;

	@ViewInject(R.id.rcv_sale_price)
	private RecyclerView mRCVSalePrice; // 特价商品

	private MainHorizontalRecyclerViewAdapter horizontalRecyclerViewAdapter;

	private ListViewDataAdapter<ProductsEntity> hotSaleAdapter;

	@ViewInject(R.id.slider_banner)
	private SliderBanner sliderBanner;// 广告栏

	private MainSliderBanner mainSliderBanner; // 广告栏

	@ViewInject(R.id.ptr_view)
	private PtrFrameLayout ptr_view;

	private PtrHeader ptrHeader;

	/**
	 * Assigned in initTitleBar instead of being injected, because it lives in the title bar view
	 * rather than in the content layout.
	 */
	private TextView mLocationTextView; // 定位城市名称

	/**
	 * Written by onClick just before it is sent to SearchActivity as a string extra.
	 */
	private int mCategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be built before initView, because the area cache callback writes into
		// mLocationTextView, which only initTitleBar assigns.
		View titleBarView = initTitleBar();
		setTitleView(titleBarView);
		setContentView(R.layout.activity_main);
		// Every call after this uses injected fields, so injection must follow setContentView and
		// precede the init calls. initPtr comes last because its automatic refresh fills the
		// adapters created before it.
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		initView();
		initSliderBanner();
		initHorizontalRecyclerView();
		initHotSaleGridView();
		initPtr();
		checkUpdate(this, false);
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

	private void initView() {
		// If no area is cached, the title keeps its layout text until a CITY_CHANGE event arrives.
		LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_AREA_CACHE, new OnLocalCacheQueryFinishListener() {
			@Override
			public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
				if (cacheData != null) {
					mLocationTextView.setText(cacheData.optString(CacheKey.AREA));
				}
			}
		});
	}

	/**
	 * 初始化标题栏，返回自定义标题栏
	 *
	 */
	private View initTitleBar() {
		View titleBarView = View.inflate(context, R.layout.view_main_titlebar, null);
		LinearLayout mSearchLinearLayout = (LinearLayout) titleBarView.findViewById(R.id.ll_search);
		// 搜索
		mSearchLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("点击搜索");
				openActivity(SearchHistoryActivity.class);
			}
		});
		// 定位
		LinearLayout mLocation = (LinearLayout) titleBarView.findViewById(R.id.ll_location);
		mLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(SelectProvinceActivity.class);
			}
		});
		// 显示定位显示的地区
		mLocationTextView = (TextView) titleBarView.findViewById(R.id.tv_location);
		return titleBarView;
	}

	private void initPtr() {
		ptrHeader = new PtrHeader(this);
		ptr_view.setHeaderView(ptrHeader);
		ptr_view.addPtrUIHandler(ptrHeader);
		ptr_view.disableWhenHorizontalMove(true); // 解决横向滚动冲突

		ptr_view.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The data request starts 500 ms after the pull, and the animation stops only when
				// the success or failure callback calls refreshComplete.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				}, 500);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the content is scrolled to its top, as judged by
				// the library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// The first load comes from a refresh posted 100 ms later, which shows the header and then
		// runs onRefreshBegin just like a manual pull.
		ptr_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptr_view.autoRefresh();
			}
		}, 100);
	}

	/**
	 * 加载广告栏
	 */
	private void initSliderBanner() {
		// The banner spans the screen width and its height is width / 16 * 9.6, which is 0.6 of
		// the width: a 1080 px wide screen gives 648 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context), (int) (ScreenUtils
				.getScreenWidth(context) * 1.0f / 16 * 9.6f));
		sliderBanner.setLayoutParams(layoutParams);
		mainSliderBanner = new MainSliderBanner(sliderBanner);
	}

	/**
	 * 加载首页特价
	 */
	private void initHorizontalRecyclerView() {
		mRCVSalePrice.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  //设置为横向排列
		mRCVSalePrice.setLayoutManager(mLayoutManager);
		horizontalRecyclerViewAdapter = new MainHorizontalRecyclerViewAdapter();
		mRCVSalePrice.setAdapter(horizontalRecyclerViewAdapter);
	}

	/**
	 * 加载热销商品
	 */
	private void initHotSaleGridView() {
		hotSaleAdapter = new ListViewDataAdapter<>();
		hotSaleAdapter.setViewHolderClass(this, MainHotSaleGridViewHolder.class);
		mHotSaleGridView.setAdapter(hotSaleAdapter);
	}

	public void getData() {
		// The activity itself serves as every listener this call takes.
		CacheAbleHttpRequestTask.getInstance().getHomeInfo(this, this, this, this, this);
	}

	/**
	 * 解析商品信息
	 *
	 * @param jsonData    json数据
	 * @param type        适配器类型，（如特价商品、热销商品）
	 */
	private void parseProductsInfo(JsonData jsonData, AdapterType type) {
		ProductsEntity mainProductsEntity;
		// Each array element becomes one ProductsEntity built from five strings read with
		// optString, and the entity goes to the adapter that type selects.
		for (int i = 0; i < jsonData.length(); i++) {
			JsonData objJsonData = jsonData.optJson(i);
			String product_id = objJsonData.optString("product_id");
			String name = objJsonData.optString("name");
			String image = objJsonData.optString("image");
			String price = objJsonData.optString("price");
			String price_special = objJsonData.optString("price_special");
			mainProductsEntity = new ProductsEntity(product_id, name, image, price, price_special);
			if (type == AdapterType.SPECIAL_PRICE) {
				horizontalRecyclerViewAdapter.append(mainProductsEntity);
			} else if (type == AdapterType.HOTSALE) {
				hotSaleAdapter.append(mainProductsEntity);
			}
		}
	}

	/**
	 * 首先加载本地缓存文件中的首页数据 回调方法
	 * @param data
	 * @param outOfDate
	 */
	@Override
	public void onCacheData(JsonData data, boolean outOfDate) {
		LogUtils.i("数据是否过期：" + outOfDate);
	}

	/**
	 * 刷新首页数据 回调方法
	 * @param resultData
	 */
	@Override
	public void onRequestSuccess(JsonData resultData) {

	}

	/**
	 * 请求失败 回调方法
	 *
	 * @param failData
	 */
	@Override
	public void onCacheAbleRequestFailed(FailData failData) {
		ptr_view.refreshComplete(); // 停止动画
		ToastUtils.show(context, "获取数据失败！");
	}

	/**
	 * 请求成功 回调方法
	 * @param jsonData
	 */
	@Override
	public void onCacheAbleRequestSuccess(JsonData jsonData) {
		loadDataWhenProcessed(jsonData);
		getCartCount();
	}

	/**
	 * 加载数据
	 *
	 * @param jsonData
	 */
	private void loadDataWhenProcessed(JsonData jsonData) {
		// The animation is stopped even when jsonData is null; in that case the lists and banner
		// keep their current content.
		ptr_view.refreshComplete(); // 停止动画
		if (jsonData != null) {
			// Both adapters are emptied before parsing, so a refresh replaces the products instead
			// of appending duplicates.
			horizontalRecyclerViewAdapter.removeAll();
			hotSaleAdapter.removeAll();
			// 加载广告轮播
			mainSliderBanner.play(jsonData.optJson("slide"), true);
			// 加载首页特价
			JsonData mSpecialProductsJsonData = jsonData.optJson("special_products");
			// 加载热销商品
			JsonData mBestSellerJsonData = jsonData.optJson("best_seller_products");
			parseProductsInfo(mSpecialProductsJsonData, AdapterType.SPECIAL_PRICE);
			parseProductsInfo(mBestSellerJsonData, AdapterType.HOTSALE);
		}
	}

	@OnClick({R.id.index_btn_01, R.id.index_btn_02, R.id.index_btn_03, R.id.index_btn_04, R.id.index_btn_05, R.id.index_btn_06, R.id.index_btn_07, R.id.index_btn_08})
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		// Every case only sets mCategoryId: the first button sets one id and the other seven share
		// another. The chosen id is then sent as a string under categoryId.
		switch (view.getId()) {
			case R.id.index_btn_01: // 水果蔬菜
				mCategoryId = 63;
				break;

			case R.id.index_btn_02: // 零食点心
				mCategoryId = 69;
				break;

			case R.id.index_btn_03: // 休闲饮品
				mCategoryId = 69;
				break;

			case R.id.index_btn_04: // 粮油调味
				mCategoryId = 69;
				break;

			case R.id.index_btn_05: // 冻品特产
				mCategoryId = 69;
				break;

			case R.id.index_btn_06: // 鲜肉蛋品
				mCategoryId = 69;
				break;

			case R.id.index_btn_07: // 海鲜水产
				mCategoryId = 69;
				break;

			case R.id.index_btn_08: // 美味卤食
				mCategoryId = 69;
				break;
		}
		bundle.putString("categoryId", mCategoryId + "");
		openActivity(SearchActivity.class, bundle);
	}

	/**
	 * 位置改变，Event事件的回调方法
	 * @param event
	 */
	public void onEventMainThread(Event<String> event) {
		// Events of any other type that reach this handler are ignored.
		if (event.getEventType() == EventType.CITY_CHANGE) {
			LogUtils.i("收到事件" + event.getEventType());
			mLocationTextView.setText(event.getExtraData());
			setAreaDataToCache(event);
		}
	}

	/**
	 * 双击退出应用
	 */
	long back_pressed;

	@Override
	public void onBackPressed() {
		// back_pressed starts at 0, so the first press always shows the hint. With presses at
		// 10000 and 11500 ms the app exits, because 12000 > 11500; a second press at 13000 ms only
		// repeats the hint.
		if ((back_pressed + 2000) > System.currentTimeMillis()) {
			AppManager.getInstance().AppExit(getApplicationContext());
		} else {
			ToastUtils.show(context, "再按一次退出应用！");
		}
		// Updated on every press, so the two-second window always counts from the most recent
		// press.
		back_pressed = System.currentTimeMillis();
	}

	/**
	 * 注销EventBus
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	enum AdapterType {
		SPECIAL_PRICE, HOTSALE
	}

}
