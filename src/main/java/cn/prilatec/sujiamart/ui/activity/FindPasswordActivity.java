/*
 * Asks the server to recover a password for a phone number and email pair. onClick first checks
 * the network, then checkForm validates the phone and the email with StringUtils. findPassword is
 * called only when both checks pass. A reply with flag "1" closes the screen, and the server's
 * "mess" is toasted.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 *功能：找回密码
 *(onClick - checkForm)
 *
 */
public class FindPasswordActivity extends BaseActivity implements OnSimpleRequestFailedListener, OnSimpleRequestSuccessListener {
    

    @ViewInject(R.id.et_phone)
    private EditText mPhoneEditText;
    @ViewInject(R.id.et_email)
    private EditText mEmailEditText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("找回密码");
        setContentView(R.layout.activity_find_password);
        ViewUtils.inject(this);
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
    @OnClick(R.id.btn_commit)
    public void onClick(View view){
    	switch (view.getId()) {
		case R.id.btn_commit:
			// Without a network connection the form is not read or validated.
			if(!checkNet()){
				break;
			}
			checkForm();
			break;

		default:
			break;
		}
    }

    
    private void checkForm(){
        // Both values are trimmed, so surrounding spaces do not fail the format checks.
        String phone = mPhoneEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        // Only the first failing check is toasted: an invalid phone hides any email error until
        // the phone is corrected.
        if(!StringUtils.isPhone(phone)){
            ToastUtils.show(context, "手机号码格式不正确");
        }else if(!StringUtils.isEmail(email)){
            ToastUtils.show(context, "邮箱格式不正确");
        }else{
            SimpleRequestTask.getInstance().findPassword(this, phone, email, this, this);
        }
    }
    
    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        if (jsonData != null
                && jsonData.optString("flag").equals("1")) {
            // Flag "1" closes the screen. Any other flag keeps the form open for another try, and
            // the server's message is shown either way.
            finish();
        }
        if (jsonData != null) {
            ToastUtils.show(context, jsonData.optString("mess"));
        }
    }
    
    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "发送失败!");
    }
}
