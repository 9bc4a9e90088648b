/*
 * Collects a star rating and a text review for one product and posts them. The product name and id
 * come from the bundle that started the screen. The user's phone is read from LocalCache under the
 * user cache key and delivered through a listener callback. onClick checks the network, the star
 * count and the text, then sends all of these values through SimpleRequestTask.comment.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;

/**
 * 
 *功能：商品评论页面
 *(onCreate - initView)
 *
 */
public class CommentActivity extends BaseActivity implements OnLocalCacheQueryFinishListener, OnSimpleRequestFailedListener, OnSimpleRequestSuccessListener {
    

    @ViewInject(R.id.ratingbar_assess) private RatingBar mCommentRatingBar;
    @ViewInject(R.id.et_content) private EditText mContentEditText;
    @ViewInject(R.id.tv_product_name) private TextView mProductNameTextView;
    
    /**
     * Set only in onLocalCacheQueryFinish and sent as-is with the review.
     */
    private String phone;
    private String mProductName;
    private String mProductId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("商品评价");
        setContentView(R.layout.activity_comment);
        ViewUtils.inject(this);
        // The starting screen must supply the keys "productName" and "productId". They are read
        // before initView, which displays the name.
        mProductName = getTextFromBundle("productName");
        mProductId = getTextFromBundle("productId");
        initView();
        // Passes this activity as the listener, so the phone reaches onLocalCacheQueryFinish when
        // the cache read finishes.
        LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_USER_CACHE, this);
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
        mProductNameTextView.setText(mProductName);
        // Lets the review box wrap onto several lines instead of scrolling sideways.
        mContentEditText.setSingleLine(false);
        mContentEditText.setHorizontallyScrolling(false);
        // Caps the bar's progress at 5, which bounds the value onClick reads and sends.
        mCommentRatingBar.setMax(5);
    }
    
    @OnClick(R.id.btn_commit)
        public void onClick(View v){
        switch (v.getId()) {
        case R.id.btn_commit:
            if (!checkNet()) {
                return;
            }
            // A progress of 0 means no star was chosen and blocks the request; a progress of 4 is
            // sent as the string "4". The checks run in order: network, rating, then content. The
            // first one that fails returns without sending anything.
            int ratingInt = mCommentRatingBar.getProgress();
            String content = mContentEditText.getText().toString();
            if (ratingInt == 0) {
                ToastUtils.show(context, "请选择评价星级");
                return ;
            }
            if (StringUtils.isEmpty(content)) {
                ToastUtils.show(context, "请输入评价内容");
                return ;
            }
            
            SimpleRequestTask.getInstance().comment(this, phone, content, ratingInt+"", mProductId,this, this);
            break;

        default:
            break;
        }
    }
    
    
    @Override
    public void onLocalCacheQueryFinish(Query.RequestType type, JsonData data,
            boolean isExpired){
        // With no user cached (never logged in) data is null and phone stays null.
        if (data != null) {
            phone = data.optString(CacheKey.PHONE);
        }
    }
    
    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        if (jsonData != null
                && jsonData.optString("flag").equals("1")) {
            // On success, pops the top activity off AppManager's stack twice. It shows the server's
            // "mess" afterwards on any flag.
            for (int i = 0; i < 2; i++) {
                AppManager.getInstance().killTopActivity();
            }
        }
        if (jsonData != null) {
            ToastUtils.show(this.context, jsonData.optString("mess"));
        }
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "提交失败！");
    }
}
