/*
 * Shows a two-level category browser: a list of first-level categories beside a grid of the
 * second-level categories for the chosen one. First-level data comes from a cache-able request.
 * Once it is parsed, the grid loads the first entry's children. Tapping a first-level row reloads
 * the grid for that category, keyed by Url.SECOND_CLASSIFYING plus the category id. The title bar
 * shows an area read from local cache and updated by CITY_CHANGE events on the EventBus. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.constants.Constants;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.entity.ClassifyingEntity;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventType;
import cn.prilatec.sujiamart.holder.FirstClassifyingListviewHolder;
import cn.prilatec.sujiamart.holder.SecondClassifyingGridviewHolder;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.eventbus.EventBus;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;

/** 分类
 */
public class ClassifyActivity extends BaseActivity implements OnListItemClickListener<ClassifyingEntity>{
	
	@ViewInject(R.id.lv_first_classifying)
	private ListView mFirstClassifyingListView;
	@ViewInject(R.id.gv_second_classifying)
	private GridView mSecondClassifyingGridView;
	
	// 一级分类Listview的Adapter
	private ListViewDataAdapter<ClassifyingEntity> mFirstClassifyingAdapter;
	// 二级分类Gridview的Adapter
	private ListViewDataAdapter<ClassifyingEntity> mSecondClassifyingAdapter;
	private TextView mAreaTextView;
	
	/**
	 * Tells parseClassifyingInfo which adapter to fill and whether a parent_id is read.
	 */
	public enum ClassifyMode {
		FIRST_CLASSIFYING,	// 一级分类
		SECOND_CLASSIFYING	// 二级分类
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initTitleBar must run first, because it assigns mAreaTextView, which initView's cache
		// callback and the event handler write to.
		View titleBarView = initTitleBar();
		setTitleView(titleBarView);
		
		setContentView(R.layout.activity_classify);
		
		ViewUtils.inject(this);
		
		// 注册EventBus
		EventBus.getDefault().register(this);
		
		// Both adapters are created before the data request, since the parse callback appends
		// straight into them.
		initFirstClassifyingListview();
		initSecondClassifyingGridView();
		getFirstClassifyingData();
		
		initView();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	private void initView() {
		// 从本地缓存中加载出地址信息
		LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_AREA_CACHE, new OnLocalCacheQueryFinishListener() {
			
			@Override
			public void onLocalCacheQueryFinish(Query.RequestType type, JsonData data,boolean isOutofDate) {
				if (data != null) {
					// The area label is set only when the cache returns data. Otherwise it keeps
					// the layout's default text.
					mAreaTextView.setText(data.optString(CacheKey.AREA));
				}
			}
		});
	}
	
	
	/** 初始化  TitleBar
	 *	@return 标题栏View
	 */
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
	
	/** 初始化一级分类Listview
	 */
	private void initFirstClassifyingListview() {
		mFirstClassifyingAdapter = new ListViewDataAdapter<ClassifyingEntity>();
		mFirstClassifyingAdapter.setViewHolderClass(this, FirstClassifyingListviewHolder.class);
		FirstClassifyingListviewHolder.setOnItemClickListener(this);
		// Resets the shared Constants.SELECTED_POSITION to 0 each time the screen is built, before
		// the adapter is attached.
		Constants.SELECTED_POSITION = 0;
		mFirstClassifyingListView.setAdapter(mFirstClassifyingAdapter);
	}
	
	/** 初始化二级分类Gridview
	 */
	private void initSecondClassifyingGridView() {
		mSecondClassifyingAdapter = new ListViewDataAdapter<ClassifyingEntity>();
		mSecondClassifyingAdapter.setViewHolderClass(this, SecondClassifyingGridviewHolder.class);
		mSecondClassifyingGridView.setAdapter(mSecondClassifyingAdapter);
	}
	
	/** 获取一级分类数据
	 */
	public void getFirstClassifyingData() {
		// Only the first listener acts on the data. The request-success and cache-data listeners
		// have empty bodies.
		CacheAbleHttpRequestTask.getInstance().getFirstClassifying(this, new OnCacheAbleRequestSuccessListener() {
			
			@Override
			public void onCacheAbleRequestSuccess(JsonData jsonData) {
				parseClassifyingInfo(jsonData, ClassifyMode.FIRST_CLASSIFYING);
			}
		}, new OnRequestSuccessListener<JsonData>() {
			
			@Override
			public void onRequestSuccess(JsonData resultData) {
			}
		}, new OnCacheDataListener() {
			
			@Override
			public void onCacheData(JsonData data, boolean isOutofDate) {
			}
		});
	}
	
	/** 获取二级分类数据
	 *  @param cacheKey
	 *  @param mCategoryId
	 */
	public void getSecondClassifyingData(String cacheKey, String mCategoryId) {
		
		// The grid is emptied before the request because parseClassifyingInfo only appends.
		// Without this, children of two categories would mix.
		mSecondClassifyingAdapter.removeAll();
		
		CacheAbleHttpRequestTask.getInstance().getSecondClassifying(context, cacheKey, mCategoryId,new OnCacheAbleRequestSuccessListener() {
			
			@Override
			public void onCacheAbleRequestSuccess(JsonData jsonData) {
				parseClassifyingInfo(jsonData, ClassifyMode.SECOND_CLASSIFYING);
			}
		}, new OnRequestSuccessListener<JsonData>() {
			
			@Override
			public void onRequestSuccess(JsonData resultData) {
			}
		}, new OnCacheDataListener() {
			
			@Override
			public void onCacheData(JsonData data, boolean isOutofDate) {
				
			}
		});
	}
	
	/** 解析分类数据
	 *  @param jsonData
	 *  @param mode
	 */
	public void parseClassifyingInfo(JsonData jsonData, ClassifyMode mode) {
		String category_id;
		
		// A null or empty response adds nothing and requests no second level.
		if(jsonData != null && jsonData.length() > 0){
			
			for (int i= 0; i < jsonData.length(); i++) {
				JsonData data = jsonData.optJson(i);
				category_id = data.optString("category_id");
				String image = data.optString("image");
				String name = data.optString("name");
				
				if(mode == ClassifyMode.FIRST_CLASSIFYING){
					// 一级分类实体
					ClassifyingEntity firstClassifyingEntity = new ClassifyingEntity(category_id, image, name);
					mFirstClassifyingAdapter.append(firstClassifyingEntity);
					
				}else if(mode == ClassifyMode.SECOND_CLASSIFYING){
					String parent_id = data.optString("parent_id");
					// 二级分类实体
					ClassifyingEntity secondClassifyingEntity = new ClassifyingEntity(category_id, image, name, parent_id);
					mSecondClassifyingAdapter.append(secondClassifyingEntity);
				}
				
			}
			
			// 当是首次获取一级分类时，默认显示第一个一级分类的二级分类信息
			if(mode == ClassifyMode.FIRST_CLASSIFYING){
				// After a first-level parse, the grid is loaded for element 0. For a first
				// category id of "25", the cache key is Url.SECOND_CLASSIFYING followed by "25".
				String mDefaultCategoryId = jsonData.optJson(0).optString("category_id");
				String cacheKey = Url.SECOND_CLASSIFYING + mDefaultCategoryId;
				getSecondClassifyingData(cacheKey, mDefaultCategoryId);
			}
		}
	}

	@Override
	public void onListItemClick(ClassifyingEntity itemData) {
		
		LogUtils.i("一级分类ID：" + itemData.getCategory_id());
		
		// 刷新一级分类
		mFirstClassifyingAdapter.notifyDataSetChanged();
		
		// 刷新二级分类
		String cacheKey = Url.SECOND_CLASSIFYING + itemData.getCategory_id();
		getSecondClassifyingData(cacheKey, itemData.getCategory_id());
	}
	
	/** EventBus 监听地址改变
	 *  @param event
	 */
	public void onEventMainThread(Event<String> event) {
		// Any other event type arriving on the bus is ignored.
		if (event.getEventType() == EventType.CITY_CHANGE) {
			LogUtils.i("收到事件" + event.getEventType());
			mAreaTextView.setText(event.getExtraData());
		}
	}
	
	long back_pressed;

	@Override
	public void onBackPressed() {
		// A second back press within 2000 ms exits the app, as on the cart screen. Otherwise a
		// toast is shown and the window restarts from this press.
		if (back_pressed + 2000 > System.currentTimeMillis()){
			AppManager.getInstance().AppExit(getApplicationContext());
		}else{
			ToastUtils.show(context, "再按一次退出应用！");
		}
		back_pressed = System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops events from reaching the title bar after the activity is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
