/*
 * Lets the user send free-text feedback together with a contact phone. A TextWatcher on the
 * content box shows how many of the 100 allowed characters remain. onClick checks the content,
 * appends the contact line and posts the result through SimpleRequestTask. A reply with flag "1"
 * closes the screen, and the server's "mess" is toasted for any non-null reply.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 
 *功能：反馈意见
 *(onCreate-initView)
 *
 */
public class FeedBackActivity extends BaseActivity implements OnSimpleRequestSuccessListener, OnSimpleRequestFailedListener {
    
    @ViewInject(R.id.tv_length) private TextView mLengthTextView;
    @ViewInject(R.id.et_feedback) private EditText mContentEditText;
    @ViewInject(R.id.et_phone) private EditText mPhoneEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("反馈意见");
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        initView();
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
    @SuppressLint("ResourceAsColor")
    private void initView() {
        mContentEditText.setSingleLine(false);
        mContentEditText.setHorizontallyScrolling(false);
        mContentEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
        		// The counter shows 100 minus the length and turns red past the limit. For
        		// example, 30 characters show "70" in gray, 100 characters show "0" in gray, and
        		// 120 characters show "-20" in red. Typing is not blocked past 100; the limit is
        		// enforced only in onClick.
        		int len = s.toString().length();
                if (len <= 100) {
                	mLengthTextView.setTextColor(getResources().getColor(R.color.gray));
                }else{
                	mLengthTextView.setTextColor(getResources().getColor(R.color.red));
                }
                len = 100 - len;
                mLengthTextView.setText(String.valueOf(len));
            }
        });
    }
    
    @OnClick(R.id.btn_commit)
    public void onClick(View v){
    	switch (v.getId()) {
		case R.id.btn_commit:
			String content = mContentEditText.getText().toString();
			if (StringUtils.isEmpty(content)) {
				ToastUtils.show(context, "请填写反馈内容");
				return ;
			}
			// Content longer than 100 characters is refused here, before the contact line is
			// added. The limit therefore covers only the typed feedback.
			if( content.length() < 0 || content.length() > 100 ){
				ToastUtils.show(context, "反馈内容长度为 0-100");
				return ;
			}
			// The phone field is not validated. If it is empty, the "联系方式：" label is still sent
			// with nothing after it.
			content += "\n"+"联系方式："+mPhoneEditText.getText().toString();
			
			// The network check comes after validation, so form errors are reported even when the
			// device is offline.
			if (checkNet()) {
				SimpleRequestTask.getInstance().feedBack(this, content, this, this);
			}
					
			break;

		default:
			break;
		}
    }
   
    
    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "提交失败！");
    }
    @Override
    public void onSimpleRequestSuccess(JsonData data) {
        // Only flag "1" closes the screen. Any other non-null reply keeps the form open, and its
        // "mess" is toasted either way.
        if (data != null && data.optString("flag").equals("1")) {
            finish();
        }
        if (data != null) {
            ToastUtils.show(this.context, data.optString("mess"));
        }
    }
}
