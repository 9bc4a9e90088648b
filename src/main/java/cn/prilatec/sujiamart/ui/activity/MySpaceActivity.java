/*
 * Shows the personal-center screen: the area name in a title-bar view, the phone number, a
 * login/logout button, and entries that open other screens. User data comes from LocalCache with
 * this activity as the query listener. It is read on each resume when checkLogged() is true, and
 * again after LoginActivity returns RESULT_CODE. The area is read from its cache at creation and
 * later updated by CITY_CHANGE events. EventBus registration in onCreate is paired with unregister
 * in onDestroy.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.constants.SPConstants;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventType;
import cn.prilatec.sujiamart.interfaces.OnLocalCacheQueryFinishListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.eventbus.EventBus;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.request.JsonData;
import com.xdroid.utils.AppManager;
import com.xdroid.utils.UIKit;

/**
 * 我的空间Activity
 *
 */
public class MySpaceActivity extends BaseActivity implements OnLocalCacheQueryFinishListener {

    @ViewInject(R.id.sv_root)
    private ScrollView mRootScrollView;
    @ViewInject(R.id.btn_login)
    private Button mLoginButton;

    @ViewInject(R.id.tv_personal_center_phone)
    private TextView mPhoneTextView;

    /**
     * Not injected, because it lives in the view inflated by initTitleBar. initTitleBar must
     * therefore run before initView and before any CITY_CHANGE event arrives.
     */
    private TextView mAreaTextView;

    /**
     * Passed to openActivityForResault when opening the login screen and matched in
     * onActivityResult, so the two uses must stay equal.
     */
    private static final int REQUEST_CODE = 4369;
    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press can
     * never exit.
     */
    long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setContentView(R.layout.activity_personal_center);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // 登录成功后重新读取用户信息
                if (resultCode == LoginActivity.RESULT_CODE) {
                    // Only LoginActivity.RESULT_CODE reloads the user cache; any other result from
                    // the login screen changes nothing.
                    LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_USER_CACHE, this);
                }
                break;

            default:
                break;
        }
    }

    private void initTitleBar() {
        setTitleView("个人中心", false);

        View view = View.inflate(context, R.layout.view_select_area, null);
        mAreaTextView = (TextView) view.findViewById(R.id.tv_location);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(SelectProvinceActivity.class);
            }
        });
        // Puts the area selector in the title bar; tapping it opens SelectProvinceActivity. This
        // screen picks up a new area only through onEventMainThread.
        getTitleBar().addRightView(view);
    }

    private void initView() {
        // Uses its own listener rather than this. The activity's onLocalCacheQueryFinish would
        // otherwise treat the area entry as user data.
        LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_AREA_CACHE, new OnLocalCacheQueryFinishListener() {

            @Override
            public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
                if (cacheData != null) {
                    mAreaTextView.setText(cacheData.optString(CacheKey.AREA));
                }
            }
        });
    }

    @Override
    public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
        // A non-null user cache fills in the phone number, scrolls to the top and sets the logout
        // label. onClick compares against that label to choose between login and logout.
        if (cacheData != null) {
            mPhoneTextView.setText(cacheData.optString(CacheKey.PHONE));
            mRootScrollView.smoothScrollTo(0, 0);
            mLoginButton.setText("退出登录");
        }

        // Visibility depends only on checkLogged(), not on the cache result. When logged in, the
        // button is shown and the phone background is cleared; otherwise the button is hidden.
        if (checkLogged()) {
            mPhoneTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
            mLoginButton.setVisibility(View.VISIBLE);
        } else {
            mLoginButton.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_personal_center_phone, R.id.rl_setting, R.id.rl_order, R.id.rl_collection,
        R.id.rl_address, R.id.rl_expect, R.id.rl_about_us, R.id.rl_help, R.id.rl_feedback, R.id.rl_check_update})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The button's label, not a stored flag, picks the branch. "登录" opens the login
                // screen for a result; any other label logs out.
                if (mLoginButton.getText().toString().trim().equals("登录")) {
                    openActivityForResault(LoginActivity.class, REQUEST_CODE);
                } else {
                    /*
                     * 清空SharedPreference中保存的值，并清空Cookie
                     */
                    showProgressDialog("退出登录...");
                    // The logout work runs 1000 ms later on the button's handler, so the progress
                    // dialog stays up for about a second.
                    mLoginButton.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Both HAS_LOGGED and NEED_LOGGED are written false, and cookies are
                            // then cleared. The phone text and button label are reset so the next
                            // click takes the login branch.
                            PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, false);

                            PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.NEED_LOGGED, false);

                            mPhoneTextView.setText("点击登录");
                            mLoginButton.setText("登录");
                            SimpleRequestTask.getInstance().clearCookies();

                            dismissProgressDialog();
                            getCartCount();
                            // Re-checks checkLogged() after the preference writes, using the same
                            // visibility rule as onLocalCacheQueryFinish.
                            UIKit.runOnMainThreadAsync(new Runnable() {

                                @Override
                                public void run() {
                                    if (checkLogged()) {
                                        mPhoneTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                        mLoginButton.setVisibility(View.VISIBLE);
                                    } else {
                                        mLoginButton.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
                break;
            case R.id.tv_personal_center_phone:
                // Opens LoginActivity without a request code, so onActivityResult does not reload
                // here. The user data is read in onResume instead, if checkLogged() is true.
                if (!checkLogged()) {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_setting:
                // Setting, order, collection and address require a login and only show "未登录"
                // otherwise. The remaining entries open regardless.
                if (!checkLogged()) {
                    ToastUtils.show(context, "未登录");
                } else {
                    openActivity(SettingActivity.class);
                }
                break;
            case R.id.rl_order:
                if (!checkLogged()) {
                    ToastUtils.show(context, "未登录");
                } else {
                    openActivity(OrderActivity.class);
                }
                break;
            case R.id.rl_collection:
                if (!checkLogged()) {
                    ToastUtils.show(context, "未登录");
                } else {
                    openActivity(CollectActivity.class);
                }
                break;
            case R.id.rl_address:
                if (!checkLogged()) {
                    ToastUtils.show(context, "未登录");
                } else {
                    openActivity(AddressActivity.class);
                }
                break;
            case R.id.rl_expect:
                openActivity(MyExpectActivity.class);
                break;
            case R.id.rl_about_us:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.rl_help:
                openActivity(UseHelpActivity.class);
                break;
            case R.id.rl_feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.rl_check_update:
                checkUpdate(this, true);
                break;
        }
    }

    /**
     * 当城市改变后，该页面的地理位置textview会改变
     *
     * @param event
     */
    public void onEventMainThread(Event<String> event) {
        // Other event types are ignored. The event's extra string becomes the area text.
        if (event.getEventType() == EventType.CITY_CHANGE) {
            LogUtils.i("收到事件" + event.getEventType());
            mAreaTextView.setText(event.getExtraData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // When not logged in, the cache is not read and the views keep their current text.
        if (checkLogged()) {
            LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_USER_CACHE, this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was less than 2000 ms ago. For example, presses at
        // 10000 and 11500 give 12000 > 11500 and exit, while presses at 10000 and 12500 only show
        // the toast. back_pressed is updated on every press.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            AppManager.getInstance().AppExit(getApplicationContext());
        } else {
            ToastUtils.show(context, "再按一次退出应用！");
        }
        back_pressed = System.currentTimeMillis();
    }

}
