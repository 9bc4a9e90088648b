/*
 * Shows the shopping cart and lets the user pick rows to delete, add to favourites or send to
 * settlement. Cart data is fetched on pull-to-refresh, on resume and once by auto-refresh when
 * logged in. Each success rebuilds allCartDataList from the "products" array and resets the
 * selection. Row checks arrive through onItemSelect and select-all checks through
 * onCheckedChanged. Both feed the static mSelectItemList, from which prices are recomputed and the
 * two select-all boxes are kept in agreement.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.engine.CommonFunctions;
import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.holder.CartListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnItemSelectListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.widget.CheckBoxWithListVview;
import cn.prilatec.sujiamart.widget.PtrHeader;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;
import com.xdroid.widget.ptr.PtrDefaultHandler;
import com.xdroid.widget.ptr.PtrFrameLayout;
import com.xdroid.widget.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 购物车界面
 */
public class CartActivity extends BaseActivity implements OnSimpleRequestSuccessListener, OnItemSelectListener<CartProductsEntity>,
															CheckBoxWithListVview.OnCheckedChangeListener, OnSimpleRequestFailedListener{

	
	// 购物车全选
	@ViewInject(R.id.cb_selete_all)
	private CheckBoxWithListVview mSelectAll;
	// 编辑全选
	@ViewInject(R.id.cb_select_all_edit)
	private CheckBoxWithListVview mEditSelectAll;
	
	@ViewInject(R.id.ll_no_products)
	private LinearLayout mNoProducts;
	@ViewInject(R.id.ll_have_products)
	private LinearLayout mHaveProducts;
	@ViewInject(R.id.ll_unlogin)
	private LinearLayout mUnLoginLinearLayout;
	@ViewInject(R.id.lv_cart)
	private ListView mCartListView;
	@ViewInject(R.id.ptr_view_cart)
	private PtrFrameLayout mPtrView;
	@ViewInject(R.id.tv_total_price)
	private TextView mTotalPrice;
	@ViewInject(R.id.tv_amount_price)
	private TextView mAmountPrice;
	// 编辑模式
	@ViewInject(R.id.rl_edit_mode)
	private RelativeLayout mEditRelativeLayout;
	// 普通模式
	@ViewInject(R.id.rl_common_mode)
	private RelativeLayout mCommonRelativeLayout;
	
	// 下拉刷新头部
	private PtrHeader ptrHeader;
	// 选中的列表	
	public static List<CartProductsEntity> mSelectItemList = new ArrayList<CartProductsEntity>();
	/**
	 * Every row parsed from the last successful response. onItemSelect compares its size with the
	 * selection to decide the select-all state.
	 */
	public List<CartProductsEntity> allCartDataList = new ArrayList<CartProductsEntity>();
	// 购物车列表adapter
	private ListViewDataAdapter<CartProductsEntity> mCartListViewAdapter;
	
	/**
	 * Title-bar label whose text, "编辑" or "完成", is the only record of which mode is active.
	 */
	private TextView mEditModeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar is built before setContentView. initTitleBar also fills mEditModeTextView,
		// which toggleEditMode reads later.
		View view = initTitleBar();
		setTitleView(view);
		
		setContentView(R.layout.activity_cart);
		
		// Injection must run before the init methods, since they use the @ViewInject fields.
		ViewUtils.inject(this);
		
		initView();
		initPtr();
		initListView();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	/** 初始化TitleBar
	 *	@return 标题栏View
	 */
	private View initTitleBar() {
		View view = View.inflate(context, R.layout.view_cart_titlebar, null);
		mEditModeTextView = (TextView) view.findViewById(R.id.tv_edit);
		
		mEditModeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		return view;
	}

	private void initView() {
		mSelectAll.setOnCheckedChangeListener(this);	
		mEditSelectAll.setOnCheckedChangeListener(this);	
	}

	private void initPtr() {
		ptrHeader = new PtrHeader(this);
		ptrHeader.setBackgroundColor(Color.WHITE);
		mPtrView.setHeaderView(ptrHeader);
		mPtrView.addPtrUIHandler(ptrHeader);
		mPtrView.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The fetch starts 500 ms after the pull begins. refreshComplete is called from
				// the success or failure callback, not here.
				frame.postDelayed(new Runnable() {

					@Override
					public void run() {
						getCartData();
					}
				}, 500);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				
				LogUtils.i("滑动位置：" + mCartListView.getFirstVisiblePosition());
				// The log line only reports the list position. Whether a pull may start is left
				// entirely to the default content check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// Auto-refresh waits 100 ms and fires only for a logged-in user. onResume still calls
		// getCartData either way.
		mPtrView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(checkLogged()){
					mPtrView.autoRefresh();
				}
			}
		}, 100);
	}
	
	/** 初始化CartListView
	 */
	private void initListView() {
		mCartListViewAdapter = new ListViewDataAdapter<CartProductsEntity>();
		mCartListViewAdapter.setViewHolderClass(this, CartListviewHolder.class);
		
		// 设置点击监听
		CartListviewHolder.setOnItemSelectListener(this);
		mCartListView.setAdapter(mCartListViewAdapter);
	}

	private void getCartData() {
		SimpleRequestTask.getInstance().getCartData(this, this, this);
	}

	@Override
	public void onSimpleRequestSuccess(JsonData jsonData) {
		// The refresh header is closed first, so it closes even when the response is null or
		// empty. In that case nothing else changes except the getCartCount call below.
		mPtrView.refreshComplete();
		
		if(jsonData != null && jsonData.length() > 0){
			JsonData productsData = jsonData.optJson("products");
			
			// 判断是否有商品
			if(productsData != null && productsData.length() > 0){
				mHaveProducts.setVisibility(View.VISIBLE);
				mNoProducts.setVisibility(View.GONE);
			
				// 在每次刷新时，清空列表
				mCartListViewAdapter.removeAll();
				// 清空列表
				allCartDataList.clear();
				clearSelectList();
				updateCheckBoxShowState(false);
				
				for (int j = 0; j < productsData.length(); j++) {
					JsonData obj = productsData.optJson(j);
					String key = obj.optString("key");
					String product_id = obj.optString("product_id");
					String image = obj.optString("image");
					String name = obj.optString("name");
					String quantity = obj.optString("quantity");
					String stock = obj.optString("stock");
					String price = obj.optString("price");
					String special_price = obj.optString("special_price");
					String total = obj.optString("total");
					String stocknum = obj.optString("stocknum");
					CartProductsEntity cartProductsEntity = new CartProductsEntity(key, product_id, image, name, quantity, stock, price, special_price, total, stocknum);
					allCartDataList.add(cartProductsEntity);
				}
				
				// The adapter receives the whole rebuilt list in one call rather than row by row.
				mCartListViewAdapter.replace(allCartDataList);
				
			}else {
				// With an empty "products" array only the visibility is swapped. The adapter and
				// lists are left as they were.
				mHaveProducts.setVisibility(View.GONE);
				mNoProducts.setVisibility(View.VISIBLE);
			}
		}
		
		// 获取购物车产品数量
		getCartCount();
	}

	@Override
	public void onSimpleRequestFailed(FailData failData) {
		mPtrView.refreshComplete();
	}

	@Override
	public void onItemSelect(int position, CartProductsEntity itemData, Boolean isSelect) {
		
		// contains and remove go by CartProductsEntity's equals. A repeated check of an already
		// selected row, or an uncheck of an unselected one, changes nothing.
		if(mSelectItemList.contains(itemData)){
			if(!isSelect){
				mSelectItemList.remove(itemData);
			}
		}else {
			if(isSelect){
				mSelectItemList.add(itemData);
			}
		}
		computeTotalPrice();
		
		// 判断勾选是否与总列表的计数一致
		if(mSelectItemList.size() == allCartDataList.size()){
			updateCheckBoxShowState(true);
		}else {
			updateCheckBoxShowState(false);
		}
		
		LogUtils.i("选中：" + mSelectItemList.toString());
	}

	/** 计算总价格
	 */
	private void computeTotalPrice() {
		// Both sums add each selected row's total field. For totals "12.5" and "3" each label
		// shows "15.5". Float.parseFloat throws NumberFormatException on a total that is not
		// numeric. An empty selection shows "0.0".
		float totalPrice = 0;	
		float amountPrice = 0;
		for (CartProductsEntity cartProductsEntity : mSelectItemList) {
			totalPrice += Float.parseFloat(cartProductsEntity.getTotal());
			amountPrice += Float.parseFloat(cartProductsEntity.getTotal());
		}	
		mTotalPrice.setText(totalPrice + "");
		mAmountPrice.setText(amountPrice + "");
	}

	/** 清空选中列表
	 */
	private void clearSelectList() {
		// Prices are recomputed right away, so the labels read "0.0" whenever the selection is
		// emptied.
		mSelectItemList.clear();
		computeTotalPrice();
	}
	
	/**
	 * 	更新是否全选的CheckBox的显示状态
	 *  @param mCheckedState  如果参数为true，会显示选中图标。如果为false。会显示未选中图标
	 */
	private void updateCheckBoxShowState(boolean mCheckedState) {
		// 购物车全选
		mSelectAll.updateState(mCheckedState);
		// 编辑全选
		mEditSelectAll.updateState(mCheckedState);
	}

	/** 编辑模式切换
	 */
	private void toggleEditMode() {
		
		// The mode is decided by comparing the label text. Any other text leaves both layouts
		// untouched.
		if(mEditModeTextView.getText().toString().trim().equals("编辑")){
			
			mEditModeTextView.setText("完成");
			// Entering edit mode passes the common layout first and the edit layout second.
			// Leaving edit mode passes them in the reverse order.
			CommonFunctions.getInstance().setAlphaAnim(mCommonRelativeLayout, mEditRelativeLayout);
			
		}else if(mEditModeTextView.getText().toString().trim().equals("完成")){
			
			mEditModeTextView.setText("编辑");
			CommonFunctions.getInstance().setAlphaAnim(mEditRelativeLayout, mCommonRelativeLayout);
		}
	}

	@Override
	public void onCheckedChanged(CheckBoxWithListVview buttonView,
			boolean isChecked) {
		
		// Whichever box was clicked, its state is copied onto the other one through updateState,
		// so both always agree.
		switch (buttonView.getId()) {
		// 编辑模式下的全选框
		case R.id.cb_select_all_edit:
			
			if (mEditSelectAll.isChecked()) 
			{
				mSelectAll.updateState(true);
			}else {
				mSelectAll.updateState(false);
			}
			
			break;
		// 结算界面全选框	
		case R.id.cb_selete_all:
			
			if(mSelectAll.isChecked()){
				mEditSelectAll.updateState(true);
			}else {
				mEditSelectAll.updateState(false);
			}
			
			break;
			
		default:
			break;
		}
		
		if(isChecked){
			// 清空一下选中列表
			clearSelectList();
			
			// 将全部的Item添加到选中列表
			if(allCartDataList != null && allCartDataList.size() > 0){
				for (CartProductsEntity cartProductsEntity : allCartDataList) {
					mSelectItemList.add(cartProductsEntity);
				}
			}
			
			// 计算总价格
			computeTotalPrice();
			
		}else {
			clearSelectList();
		}
		
		// Redraws every row so the individual row checks follow the select-all state.
		mCartListViewAdapter.notifyDataSetChanged();
		
		LogUtils.i("全选：" + mSelectItemList.toString());
	}
	
	/** 点击事件：登录、去逛逛、收藏、删除、结算
	 *  @param view
	 */
	@OnClick({R.id.btn_cart_login, R.id.btn_go_to_shopping, R.id.rl_cart_collection, R.id.rl_cart_delete, R.id.btn_settle})
	public void onClick(View view) {
		switch (view.getId()) {
		// 跳转到登录界面
		case R.id.btn_cart_login:
			openActivity(LoginActivity.class);
			break;
			
		// 去逛逛
		case R.id.btn_go_to_shopping:
			EventFactory.sendTransitionHomeTab(0);
			break;
			
		// 收藏选中的商品
		case R.id.rl_cart_collection:
			// One addCollect request is sent for each selected product. Each result is shown in
			// its own toast from the "mess" field.
			if(mSelectItemList != null && mSelectItemList.size() > 0){
				for (CartProductsEntity cartProductsEntity : mSelectItemList) {
					SimpleRequestTask.getInstance().addCollect(this, cartProductsEntity.getProduct_id(), new OnSimpleRequestSuccessListener() {
						
						@Override
						public void onSimpleRequestSuccess(JsonData jsonData) {
							if (jsonData != null) {
								if (jsonData.optString("flag").equals("1")) {
									
								}
								
								ToastUtils.show(context, jsonData.optString("mess"));
							}
						}
					}, new OnSimpleRequestFailedListener() {
						
						@Override
						public void onSimpleRequestFailed(FailData failData) {
							ToastUtils.show(context, "收藏失败");
						}
					});
				}
			}
			break;
			
		// 删除选中的商品
		case R.id.rl_cart_delete:
			if(mSelectItemList.size() >0 ){
				
				List<String> products = new ArrayList<String>();
				for (CartProductsEntity cartProductsEntity : mSelectItemList) {
					// Each key is wrapped in double quotes, so products.toString() gives a
					// JSON-style array. For example, keys a and b become ["a", "b"].
					products.add("\"" + cartProductsEntity.getKey() + "\"");
				}
				
				LogUtils.i("products:" + products.toString());
				
				SimpleRequestTask.getInstance().deleteCartData(this, products.toString(), new OnSimpleRequestSuccessListener() {
					
					@Override
					public void onSimpleRequestSuccess(JsonData jsonData) {
						// Rows are removed only when the server answers with flag "1". The "mess"
						// toast is shown whatever the flag.
						if(jsonData.optString("flag").equals("1")){
							// Rows leave the adapter and the full list before the selection is
							// cleared. Clearing first would leave nothing to remove.
							mCartListViewAdapter.remove(mSelectItemList);
							allCartDataList.removeAll(mSelectItemList);
							clearSelectList();
							getCartCount();
						}
						ToastUtils.show(context, jsonData.optString("mess"));
					}
				}, new OnSimpleRequestFailedListener() {
					
					@Override
					public void onSimpleRequestFailed(FailData failData) {
						ToastUtils.show(context, "删除失败");
					}
				});
			}else {
				ToastUtils.show(context, "请选择要删除的商品");
			}
			break;
			
		// 跳转到结算界面
		case R.id.btn_settle:
			// An empty selection never opens settlement.
			if(mSelectItemList.size() <= 0){
				ToastUtils.show(context, "未选择任何商品！");
			}else {
				Bundle bundle = new Bundle();
				
				// The selection is put in the bundle by casting mSelectItemList, declared as List,
				// to Serializable. Its runtime type is ArrayList.
				bundle.putSerializable("selectData", (Serializable)mSelectItemList);
				openActivity(SettlementActivity.class, bundle);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// The login prompt is shown or hidden on every resume, because the login state can change
		// while the user is on another screen.
		if (checkLogged()) {
			mUnLoginLinearLayout.setVisibility(View.GONE);
		}else {
			mUnLoginLinearLayout.setVisibility(View.VISIBLE);
		}
		
		getCartData();
	}
	
	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the toast.
	 */
	long back_pressed;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits the app. For example, presses at t and t+1500 exit,
		// while a press at t+2500 shows the toast again and restarts the window.
		if (back_pressed + 2000 > System.currentTimeMillis()){
			AppManager.getInstance().AppExit(getApplicationContext());
		}else{
			ToastUtils.show(context, "再按一次退出应用！");
		}
		back_pressed = System.currentTimeMillis();
	}
	
}
