/*
 * Drives the login screen. On create it prefills the phone and password from the local user cache.
 * On resume it reads the checked radio button into mLoginType and starts listening for changes. A
 * click on the login button runs checkNet and then checkForm before login sends the request. Only
 * the common password type sends a request; the dynamic type swaps the labels and shows the code
 * button, but login answers it with a notice. When flag is "1", the success callback stores the
 * cookies and credentials, sets RESULT_CODE and closes the screen; the failure callback clears the
 * logged-in preference.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.constants.SPConstants;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements OnSimpleRequestSuccessListener,
		RadioGroup.OnCheckedChangeListener, OnLocalCacheQueryFinishListener, OnSimpleRequestFailedListener {
	/**
	 * 当登录成功时, 设置此 RESULT_CODE, 传递给上一层 Activity
	 */
	public final static int RESULT_CODE = 0x11110;
	@ViewInject(R.id.et_login_phone)
	private EditText mPhoneEditText;
	@ViewInject(R.id.et_login_password)
	private EditText mPasswordEditText;
	@ViewInject(R.id.btn_login)
	private Button mLoginButton;
	@ViewInject(R.id.btn_login_get_dynamic)
	private Button mGetDynamicButton;
	// 登录方式是普通登录还是动态密码登录
	private LoginType mLoginType;

	@ViewInject(R.id.tv_login_code)
	private TextView mPasswordTextView;

	@ViewInject(R.id.rg_login_type)
	private RadioGroup mLoginTypeRadioGroup; // 选择登录方式

	/**
	 * Filled by login just before the request is sent, so the success callback saves exactly the
	 * values that were submitted, not any later edits.
	 */
	private String phone, password; // 用户输入的手机号、密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleView("登录");
		setContentView(R.layout.activity_login);
		// Injection has to follow setContentView because the annotated fields are looked up in
		// that layout, and the cache read below relies on the edit texts already being injected.
		ViewUtils.inject(this);
		LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_USER_CACHE, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// Read again on every resume, so mLoginType always matches whichever button the radio
		// group has checked, including a restored selection.
		mLoginType = mLoginTypeRadioGroup.getCheckedRadioButtonId() == R.id.rb_login_dynamic ? LoginType.DYNAMIC : LoginType.COMMON;
		mLoginTypeRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 请求登录成功后的回调函数
	 *
	 * @param jsonData
	 */
	@Override
	public void onSimpleRequestSuccess(JsonData jsonData) {
		// Only flag "1" counts as a successful login; any other value leaves the screen open, but
		// the server's mess text is still shown and getCartCount still runs in both cases.
		if (jsonData.optString("flag").equals("1")) {
			// 持久化登录凭证
			SimpleRequestTask.getInstance().setCookies(CookieManager.getInstance().getCookies());
			saveUserDataToLocalCache(phone, password);
			setResult(RESULT_CODE);
			finish();// 关闭当前页面
		}
		ToastUtils.show(context, jsonData.optString("mess"));
		getCartCount();
	}

	/**
	 * 请求登录失败后的回调函数
	 *
	 * @param failData
	 */
	@Override
	public void onSimpleRequestFailed(FailData failData) {
		PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, false);
	}

	/**
	 * 登录
	 */
	private void login() {
		phone = mPhoneEditText.getText().toString().trim();
		password = mPasswordEditText.getText().toString().trim();
		if (mLoginType == LoginType.COMMON) {
			SimpleRequestTask.getInstance().login(this, phone, password, getProgressDialog(), this, this);
		} else if (mLoginType == LoginType.DYNAMIC) {
			ToastUtils.show(context, "暂不可用");
		}
	}

	/**
	 * 判断输入的手机号码、密码
	 */
	private Boolean checkForm() {
		Boolean flag = false;
		// Reads its own trimmed copies, so validation never changes the phone and password fields
		// that login fills.
		String phone = mPhoneEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		// Checks run in order and stop at the first failure: an empty phone together with an empty
		// password reports only the phone.
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show(this, "手机号不能为空");
		} else if (!StringUtils.isPhone(phone)) {
			ToastUtils.show(this, "请输入合法的手机号");
		} else if (StringUtils.isEmpty(password)) {
			ToastUtils.show(this, "密码不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than these two fall through without changing mLoginType.
		switch (checkedId) {
			case R.id.rb_login_common:
				mPasswordTextView.setText("密码");
				mPasswordEditText.setHint("请输入密码");
				mGetDynamicButton.setVisibility(View.GONE);
				mLoginType = LoginType.COMMON;
				break;

			case R.id.rb_login_dynamic:
				mPasswordTextView.setText("验证码");
				mPasswordEditText.setHint("请输入验证码");
				mGetDynamicButton.setVisibility(View.VISIBLE);
				mLoginType = LoginType.DYNAMIC;
				break;
		}
	}

	/**
	 * 填充登陆过的用户信息
	 *
	 * @param requestType
	 * @param cacheData
	 * @param outOfDate
	 */
	@Override
	public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
		// With no cached user, the fields keep whatever text the layout gave them.
		if (cacheData != null) {
			mPhoneEditText.setText(cacheData.optString(CacheKey.PHONE));
			mPasswordEditText.setText(cacheData.optString(CacheKey.PASSWORD));
		}
	}

	@OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_find_pwd})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login: // 登录
				// The && short-circuits, so the form is validated, and its toasts shown, only
				// after checkNet passes.
				if (checkNet() && checkForm()) {
					login();
				}
				break;
			case R.id.tv_find_pwd: // 忘记密码
				openActivity(FindPasswordActivity.class);
				break;
			case R.id.tv_register: // 注册
				openActivity(RegisterActivity.class);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		MobclickAgent.onResume(this);
	}

	enum LoginType {
		COMMON, DYNAMIC
	}
}
