/*
 * Shows the user's saved products in a list and lets each one be removed. onCreate requests the
 * list through SimpleRequestTask, with this activity as context and as both callbacks. A reply
 * with flag "1" and a non-empty "products" array fills collectAdapter; any other reply shows the
 * empty-state layout instead. A "编辑" button on the right of the title bar toggles the static
 * Constants.COLLECT_EDIT_MODE and redraws the rows. The row holder sends delete taps back through
 * onListItemClick, which calls the delete request and drops the row only when the server reports
 * success.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Constants;
import cn.prilatec.sujiamart.entity.ProductsEntity;
import cn.prilatec.sujiamart.holder.CollectListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 
 *功能：收藏列表页
 *
 */
public class CollectActivity extends BaseActivity  implements
        OnSimpleRequestFailedListener, OnSimpleRequestSuccessListener, OnListItemClickListener<ProductsEntity>{
    
    /**
     * Wraps the list and is shown only when at least one product was parsed;
     * mNoCollectRelativeLayout is shown in its place otherwise.
     */
    @ViewInject(R.id.ll_collect)
    private LinearLayout mCollectLinearLayout;
    @ViewInject(R.id.lv_collect)
    private ListView mCollectListView;
    @ViewInject(R.id.rl_no_collect)
    private RelativeLayout mNoCollectRelativeLayout;
    /**
     * Holds the rows as ProductsEntity objects. It is created in initCollectListView, appended to
     * by parseProductsInfo and pruned by the delete callback in onListItemClick.
     */
    public ListViewDataAdapter<ProductsEntity> collectAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setContentView(R.layout.activity_collect);
        ViewUtils.inject(this);
        
        getData();
        initCollectListView();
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
    private void initTitleBar() {
        setTitleView("我的收藏");
        // Built in code rather than in the layout, then added to the right side of the title bar.
        // It is 40 dp wide and as tall as the title bar.
        final TextView editTextView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)ScreenUtils.dpToPx(context, 40),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        editTextView.setLayoutParams(params);
        editTextView.setGravity(Gravity.CENTER);
        editTextView.setTextColor(
                getResources().getColor(R.color.sujiamart_orange));
        editTextView.setTextSize(14);
        editTextView.setText("编辑");
        // Every entry to the screen starts out of edit mode, matching the "编辑" label just set.
        Constants.COLLECT_EDIT_MODE = false;
        com.xdroid.common.utils.ViewUtils.setPadding(editTextView, 0, 0, 20, 0);
        editTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                toggleEditMode(editTextView);
            }
        });
        getTitleBar().addRightView(editTextView);
    }
    
    private void toggleEditMode(TextView textView) {
        // The button's own label holds the state: "编辑" means edit mode is off and "完成" means it is
        // on. Any other text leaves the flag alone, but the rows are still redrawn.
        if (textView.getText().toString().trim().equals("编辑")) {
            textView.setText("完成");
            // The flag is static, so it stays set after this screen closes until the screen opens
            // again.
            Constants.COLLECT_EDIT_MODE = true;
        } else if (textView.getText().toString().trim().equals("完成")){
            textView.setText("编辑");
            Constants.COLLECT_EDIT_MODE = false;
        }
        // Redraws the rows so their views are rebuilt under the new flag value.
        this.collectAdapter.notifyDataSetChanged();
    }
    
    private void initCollectListView() {
        collectAdapter = new ListViewDataAdapter<ProductsEntity>();
        collectAdapter.setViewHolderClass(this, CollectListviewHolder.class);
        // The listener is given to the holder class rather than to a holder instance; delete taps
        // on rows come back to onListItemClick.
        CollectListviewHolder.setOnDeleteClick(this);
        mCollectListView.setAdapter(collectAdapter);
    }
    
    /**
     * 获取收藏列表数据
     */
    private void getData() {
        // The reply arrives in onSimpleRequestSuccess or in onSimpleRequestFailed.
        SimpleRequestTask.getInstance().getCollectList(this, this, this);
    }
    
    @Override
    public void onSimpleRequestSuccess(JsonData data) {
        parseProductsInfo(data);
    }
    
    @Override
    public void onSimpleRequestFailed(FailData failData) {
        // A failed request only shows a toast. The visibility of both layouts stays as the layout
        // file set it.
        ToastUtils.show(this.context, "获取收藏信息失败");
    }
    
    
    /**解析收藏的商品信息
     * @param data
     */
    private  void parseProductsInfo(JsonData data){
        // A null reply or any flag other than "1", such as "0", is handled the same way as an
        // empty list.
        if (data == null || !data.optString("flag").equals("1")){
            mCollectLinearLayout.setVisibility(View.GONE);
            mNoCollectRelativeLayout.setVisibility(View.VISIBLE);
            return;
        }
        JsonData productsData = data.optJson("products");
    	if (productsData != null && productsData.length() > 0) {
    	    mCollectLinearLayout.setVisibility(View.VISIBLE);
            mNoCollectRelativeLayout.setVisibility(View.GONE);
        	// Each array element becomes one ProductsEntity built from seven string fields. With
        	// three elements, three rows are appended after any rows already in the adapter,
        	// rather than replacing them.
        	for( int i = 0 ; i < productsData.length() ; i++) {  	
        		JsonData objJsonData = productsData.optJson(i);
        		String product_id = objJsonData.optString("product_id");
        		String name = objJsonData.optString("name");
        		String image = objJsonData.optString("image");
            	String price = objJsonData.optString("price");
            	String price_special = objJsonData.optString("price_special");
            	String quantity = objJsonData.optString("quantity");
            	String sale_count = objJsonData.optString("sale_count");
            	ProductsEntity collectProductsEntity = new ProductsEntity(product_id, name,image,price,
            			price_special,quantity,sale_count);
            	collectAdapter.append(collectProductsEntity);
        	}           
        } else{
            mCollectLinearLayout.setVisibility(View.GONE);
            mNoCollectRelativeLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
	public void onListItemClick(final ProductsEntity itemData) {
        // Deletes the item on the server by its product id. The row leaves the adapter only when
        // the flag is "1". The server's "mess" text is toasted for any non-null reply, success or
        // not.
        SimpleRequestTask.getInstance().deleteCollect(this, itemData.getProduct_id(), new OnSimpleRequestSuccessListener() {
            
            @Override
            public void onSimpleRequestSuccess(JsonData jsonData) {
                if (jsonData != null
                        && jsonData.optString("flag").equals("1")) {
                    collectAdapter.remove(itemData);
                }
                if (jsonData != null) {
                    ToastUtils.show(context, jsonData.optString("mess"));
                }
            }
        }, new OnSimpleRequestFailedListener() {
            
            @Override
            public void onSimpleRequestFailed(FailData failData) {
                ToastUtils.show(context, "删除失败");
            }
        });
        
	}
}
