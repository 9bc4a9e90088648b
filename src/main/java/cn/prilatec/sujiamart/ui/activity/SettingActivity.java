/*
 * Lets the user view and change personal details and password. onCreate requests the profile from
 * the server and reads the cached phone and password; a successful profile response fills the
 * phone, email and address fields. The save button sends the stored first name with the edited
 * email. The confirm button checks the three password fields against each other and against the
 * cached password before sending the new one. A password change the server accepts rewrites the
 * local cache and the in-memory password, so later checks compare against the new value.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.entity.PersonalInfoEntity;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.KeyboardUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 个人中心设置界面
 *
 */
public class SettingActivity extends BaseActivity implements OnSimpleRequestSuccessListener, OnSimpleRequestFailedListener, OnLocalCacheQueryFinishListener {
    @ViewInject(R.id.et_phone)
    private EditText mPhoneEditText;
    @ViewInject(R.id.et_email)
    private EditText mEmailEditText;
    @ViewInject(R.id.et_address)
    private EditText mAddressEditText;
    @ViewInject(R.id.et_old_password)
    private EditText mOldPasswordEditText;
    @ViewInject(R.id.et_new_password)
    private EditText mNewPasswordEditText;
    @ViewInject(R.id.et_password_again)
    private EditText mPasswordAgainEditText;
    /**
     * Profile parsed from the server. It stays null until a response with flag 1 arrives, and the
     * save button does nothing while it is null.
     */
    private PersonalInfoEntity personalInfoEntity;
    /**
     * Phone and password come from the local user cache; password is the value the old-password
     * field is checked against.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("个人设置");
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        getPersonalData();
        initView();
        // The cache read fills phone and password through onLocalCacheQueryFinish. If the cache is
        // empty they stay null, and any old password the user enters is then rejected as wrong.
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
        // Together with the next line, this lets the address text wrap over several lines instead
        // of scrolling sideways.
        mAddressEditText.setSingleLine(false);
        mAddressEditText.setHorizontallyScrolling(false);
        KeyboardUtils.InterceptedInputWithEditText(mPhoneEditText);
        KeyboardUtils.InterceptedInputWithEditText(mAddressEditText);
    }
    private void setDataToView(){
        if (personalInfoEntity != null) {
            mPhoneEditText.setText(personalInfoEntity.getTelephone());
            mEmailEditText.setText(personalInfoEntity.getEmail());
            mAddressEditText.setText(personalInfoEntity.getAddress_info());
        }
    }
    private void getPersonalData() {
        // The activity implements both request listeners, so the profile response is handled by
        // onSimpleRequestSuccess or onSimpleRequestFailed below.
        SimpleRequestTask.getInstance().getPersonalInfo(this, this, this);
    }


    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context,"获取个人信息失败");
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        // Parsing runs first so that setDataToView sees the new entity; when flag is not 1, the
        // fields keep their previous text.
        parsePersonalInfo(jsonData);
        setDataToView();
    }
    private void parsePersonalInfo(JsonData jsonData){
        if (jsonData != null) {
            // Only flag 1 builds the entity, but the server message in mess is shown either way.
            if (jsonData.optString("flag").equals("1")) {
                JsonData infoData=jsonData.optJson("info");
                String firstname=infoData.optString("firstname");
                String address_id=infoData.optString("address_id");
                String email=infoData.optString("email");
                String telephone=infoData.optString("telephone");
                String address_info=infoData.optString("address_info");
                personalInfoEntity=new PersonalInfoEntity(firstname,address_id,email,telephone,address_info);
            }
            ToastUtils.show(context,jsonData.optString("mess"));
        }
    }
    // 编辑修改个人信息
    public void editPersonalInfo() {
        // Sends the first name from the loaded profile and the trimmed email field; onClick checks
        // that personalInfoEntity is not null first. The result is only shown as a toast, and the
        // local entity is not updated.
        SimpleRequestTask.getInstance().editPersonalInfo(this, personalInfoEntity.getFirstname(), mEmailEditText.getText().toString().trim(), new OnSimpleRequestSuccessListener() {
            @Override
            public void onSimpleRequestSuccess(JsonData jsonData) {
                ToastUtils.show(context,jsonData.optString("mess"));
            }
        }, new OnSimpleRequestFailedListener() {
            @Override
            public void onSimpleRequestFailed(FailData failData) {
                ToastUtils.show(context,"修改个人信息失败");
            }
        });
    }
    // 编辑修改密码
    public void editPassword(final String newPassword) {
        SimpleRequestTask.getInstance().editPassword(this, newPassword, new OnSimpleRequestSuccessListener() {
            @Override
            public void onSimpleRequestSuccess(JsonData jsonData) {
                // On flag 1, the new password replaces both the cached copy and the field used for
                // the old-password check. For example, after a change to abc, the next change must
                // enter abc as the old password.
                if (jsonData.optString("flag").equals("1")) {
                    saveUserDataToLocalCache(phone, newPassword);
                    password = newPassword;
                }
                ToastUtils.show(context,jsonData.optString("mess"));
            }
        }, new OnSimpleRequestFailedListener() {
            @Override
            public void onSimpleRequestFailed(FailData failData) {
                ToastUtils.show(context,"修改密码失败");
            }
        });
    }


    @OnClick({R.id.btn_save, R.id.btn_sure_edit})
    public
    void onClick(View view) {
        String oldPassword;
        String newPassword;
        String againPassword;
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving needs a network and a loaded profile, because editPersonalInfo reads the
                // first name from that profile.
                if (checkNet() && personalInfoEntity != null) {
                    editPersonalInfo();
                }
                break;
            case R.id.btn_sure_edit:
                if (checkNet()) {
                    oldPassword = mOldPasswordEditText.getText().toString().trim();
                    newPassword = mNewPasswordEditText.getText().toString().trim();
                    againPassword = mPasswordAgainEditText.getText().toString().trim();
                    // Checks run in order and stop at the first failure, so only one toast
                    // appears. Values are trimmed first, so a field holding only spaces counts as
                    // empty.
                    if (StringUtils.isEmpty(oldPassword)) {
                        ToastUtils.show(context, "请输入原密码");
                        return;
                    }
                    if (StringUtils.isEmpty(newPassword)) {
                        ToastUtils.show(context, "请输入新密码");
                        return;
                    }
                    if (StringUtils.isEmpty(againPassword)) {
                        ToastUtils.show(context, "请再次输入密码");
                        return;
                    }
                    // The old password is compared with the cached copy on the device, before any
                    // request is sent.
                    if (!oldPassword.equals(password)) {
                        ToastUtils.show(context, "原密码错误！");
                        return;
                    }
                    if (!newPassword.equals(againPassword)) {
                        ToastUtils.show(context, "两次输入密码不一致");
                        return;
                    }
                    editPassword(newPassword);
                }
                break;

        }
    }

    @Override
    public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
        // If there is no cache, phone and password stay null; the outOfDate flag is not used.
        if (cacheData != null) {
            phone = cacheData.optString(CacheKey.PHONE);
            password = cacheData.optString(CacheKey.PASSWORD);
        }

    }
}
