/*
 * Shows a paged list of reviews for one product; the product id and the assess-percent text come
 * from the launching bundle. onCreate sets up the adapter and the load-more container, then
 * requests page 1. Each load-more request goes through CacheAbleHttpRequestTask, which reports
 * back to this activity as both the success and the failure listener. Parsed reviews are appended
 * to the adapter, and the container is told whether more pages remain. The comment button opens
 * CommentActivity for the same product.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.AssessEntity;
import cn.prilatec.sujiamart.holder.AssessListViewHolder;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.widget.loadmore.LoadMoreContainer;
import com.xdroid.widget.loadmore.LoadMoreHandler;
import com.xdroid.widget.loadmore.LoadMoreListViewContainer;

public class ProductAssessActivity extends BaseActivity implements OnCacheAbleRequestSuccessListener,
		OnCacheAbleRequestFailedListener{

	@ViewInject(R.id.lv_assess)
	private ListView mAssessListView;

	@ViewInject(R.id.tv_assess_percent)
	private TextView mAssessPercent;
	
	@ViewInject(R.id.load_more_list_view_container_product_assess)
	private LoadMoreListViewContainer mLoadMoreListViewContainer;

	private ListViewDataAdapter<AssessEntity> mAssessAdapter;

	/**
	 * Page numbers start at 1 and only move forward in onLoadMore, so reviews keep accumulating in
	 * the adapter and are never cleared.
	 */
	private int mPage=1;

	private String mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleView("商品评价");
		setContentView(R.layout.activity_product_assess);
		ViewUtils.inject(this); // 注入view和事件
		mProductId = getTextFromBundle("productId");
		initView();
		initAssessListView();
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
	
	private void initView(){
		mAssessPercent.setText(getTextFromBundle("assessPercent"));
	}
	
	private void initAssessListView(){
		mAssessAdapter = new ListViewDataAdapter<AssessEntity>();
		mAssessAdapter.setViewHolderClass(this, AssessListViewHolder.class);
	}
	
	private void initLoadMore(){
		mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
		mLoadMoreListViewContainer.useDefaultFooter();
		mAssessListView.setAdapter(mAssessAdapter);
		mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// After a failed load the page is not advanced, so the retry asks for the same
				// page again: if page 2 fails, the next load-more requests page 2 rather than page
				// 3.
				if(!mLoadMoreListViewContainer.isLoadError()){
					mPage++;
				}
				LogUtils.i("加载更多--->page:"+mPage);
				getData();
			}
		});
	}
	
	/**
	*@description:获取数据
	*/
	private void getData(){
		// The page goes over as a string, and this activity is passed twice because it implements
		// both callbacks.
		CacheAbleHttpRequestTask.getInstance().getProductAssess(this, mProductId,mPage+"", this, this);
	}

	@Override
	public void onCacheAbleRequestFailed(FailData failData) {
		// The failure type is handed to the container as its error code, which puts it into the
		// error state that onLoadMore checks.
		int errorCode = failData.getErrorType();
		String errorMessage = "加载失败，点击重试";
		mLoadMoreListViewContainer.loadMoreError(errorCode, errorMessage);
	}

	@Override
	public void onCacheAbleRequestSuccess(JsonData jsonData) {
		parseAssessInfo(jsonData);
	}
	
	private void parseAssessInfo(JsonData jsonData){
		Boolean mIsEmpty = false;// 是否为空
		Boolean mHasMore = false; // 是否还有更多数据
		// Only a flag of "1" counts as success; a null response or any other flag shows an error
		// with code 0 and skips loadMoreFinish.
		if(jsonData!=null&&jsonData.optString("flag").equals("1")){
			JsonData data = jsonData.optJson("reviews");
			if(data.length()>0){
				// Exactly 10 reviews is taken as a full page, so another may follow; fewer, such
				// as 7, ends paging but is not empty; more than 10 also leaves mHasMore false.
				if(data.length()==10)
					mHasMore = true;// 还有下一页
				else if(data.length()<10)
					mIsEmpty = mHasMore = false;	
				for(int i=0;i<data.length();i++){
					JsonData objJsonData = data.optJson(i);
					String author = objJsonData.optString("author");
					String text = objJsonData.optString("text");
					String rating = objJsonData.optString("rating");
					String reviews = objJsonData.optString("reviews");
					String date_added = objJsonData.optString("date_added");
					AssessEntity assessEntity =  new AssessEntity(author, text, rating, reviews, date_added);
					mAssessAdapter.append(assessEntity);
				}
			}else{
				// A page with no reviews marks the list empty and stops further loading.
				mIsEmpty = true;
				mHasMore = false;
			}
			mLoadMoreListViewContainer.loadMoreFinish(mIsEmpty, mHasMore);
		}else
			mLoadMoreListViewContainer.loadMoreError(0, "获取数据失败");
	}
	
	@OnClick({R.id.tv_comment})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.tv_comment:
			// 立即评论
			Bundle bundle = new Bundle();
			// The product name is passed through unchanged from the bundle this activity was
			// opened with.
			bundle.putString("productName", getTextFromBundle("productName"));
			bundle.putString("productId", mProductId);
			openActivity(CommentActivity.class, bundle);
			break;
		}
	}
}
