/*
 * Collects a registration form and submits it. Tapping the register button runs checkNet and then
 * checkForm, and only when both pass does register read the fields and call
 * SimpleRequestTask.register, with this activity as success and failure listener. When the
 * response flag is "1", it copies the cookies into the request task, saves phone and password to
 * the local cache, closes the top activity and refreshes the cart count. The server's message is
 * shown for every non-null response.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;

public class RegisterActivity extends BaseActivity implements OnSimpleRequestSuccessListener, OnSimpleRequestFailedListener {

    @ViewInject(R.id.et_phone)
    private EditText mPhoneEditText;
    @ViewInject(R.id.et_password)
    private EditText mPasswordEditText;
    @ViewInject(R.id.et_password_again)
    private EditText mPasswordAgainEditText;
    @ViewInject(R.id.ch_register_agreement)
    private CheckBox mAgreeProtocolCheckBox;
    @ViewInject(R.id.et_email)
    private EditText mEmailEditText;
    @ViewInject(R.id.et_address)
    private EditText mAddressEditText;
    /**
     * Set by register so that onSimpleRequestSuccess can save the same credentials that were sent;
     * they are null until a request has been made.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("注册");
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick(R.id.btn_register)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                //点击注册按钮
                if (checkNet() && checkForm()) {
                    register();
                }
                break;
        }
    }


    /**
     * 注册表单验证
     *
     * @return
     */
    private boolean checkForm() {
        // The checks run in order and stop at the first failure, which shows only that message. A
        // 5-character password fails the length check before the confirmation is compared. The
        // address is never checked.
        boolean flag = false;
        String phone = mPhoneEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        String passwordAgain = mPasswordAgainEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(this, "手机号不能为空");
        } else if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(this, "请输入合法的手机号");
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.show(this, "密码不能为空");
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtils.show(this, "密码长度为6-20个字符");
        } else if (!password.equals(passwordAgain)) {
            ToastUtils.show(this, "两次输入密码不一致");
        } else if (!StringUtils.isEmail(email)) {
            ToastUtils.show(this, "请输入合法的邮箱格式");
        } else if (!mAgreeProtocolCheckBox.isChecked()) {
            ToastUtils.show(this, "您还未同意示例服务协议");
        } else {
            flag = true;
        }

        return flag;
    }


    /**
     * 注册
     */
    private void register() {
        // The fields are read again with the same trimming as checkForm, so the values sent match
        // the ones validated.
        phone = mPhoneEditText.getText().toString().trim();
        password = mPasswordEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String address = mAddressEditText.getText().toString().trim();
        SimpleRequestTask.getInstance().register(this, phone, password, address, email, this, this);
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        // Only request failures land here; a server refusal arrives in onSimpleRequestSuccess with
        // a flag other than "1".
        ToastUtils.show(context, "注册失败");
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        if (jsonData != null) {
            if (jsonData.optString("flag").equals("1")) {
                SimpleRequestTask.getInstance().setCookies(CookieManager.getInstance().getCookies());
                saveUserDataToLocalCache(phone, password);
                AppManager.getInstance().killTopActivity();
                getCartCount();       //更新购物车数量
            }
            // Also shown when the flag is not "1", so the server's reason for refusing reaches the
            // user.
            ToastUtils.show(context, jsonData.optString("mess"));
        }
    }
}
