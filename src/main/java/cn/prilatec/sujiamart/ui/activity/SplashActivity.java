/*
 * Splash screen that shows the app version, waits two seconds, then opens the guide on first
 * launch and the home screen otherwise. Meanwhile, each onResume reads the cached user
 * credentials; when they exist and checkNeedToLogin allows it, the app logs in again. A successful
 * login hands the session cookies to the request task and saves the credentials again, while a
 * failed request clears the logged-in flag in shared preferences. The analytics options are set
 * once, in onCreate.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.SystemUtils;
import com.xdroid.functions.cache.Query;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 闪屏界面
 *
 */
public class SplashActivity extends BaseActivity implements OnLocalCacheQueryFinishListener, OnSimpleRequestSuccessListener, OnSimpleRequestFailedListener {

    @ViewInject(R.id.rl_splash)
    private RelativeLayout rl_splash;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    /**
     * Credentials read from the cache, kept here so the login callback can save them again.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);
        initView();
        //初始化友盟统计配置
        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(this);
        // A session counts as continued if the app returns within 1000 * 60 * 30 = 1,800,000 ms,
        // that is 30 minutes.
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 30);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        try {
            // If the version lookup throws, a fixed failure text is shown instead and the splash
            // still proceeds.
            tv_version.setText("版本" + SystemUtils.getAppVersion(context));
        } catch (Exception e) {
            tv_version.setText("版本获取失败");
            e.printStackTrace();
        }
        // Alpha goes from 1 to 1, so the layout stays fully visible; the animation only serves as
        // a 2000 ms timer whose end starts navigation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);// 渐变，先完全显示
        alphaAnimation.setDuration(2000);
        rl_splash.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束时跳转到引导界面或者首页
                Boolean isFirstLaunch = PreferenceHelper.readBoolean(SplashActivity.this,
                        SPConstants.SHARED_PREFERENCE_NAME, SPConstants.IS_FIRST_LAUNCH, true);
                // The flag defaults to true when it has never been stored, so the first run goes
                // to the guide and then writes false; later runs go straight to the home screen.
                if (isFirstLaunch) {
                    openActivity(GuideActivity.class);
                    // finish removes the splash from the back stack, so pressing back does not
                    // return to it.
                    finish();
                    PreferenceHelper.write(SplashActivity.this, SPConstants.SHARED_PREFERENCE_NAME,
                            SPConstants.IS_FIRST_LAUNCH, false);
                } else {
                    openActivity(HomeActivity.class);
                    finish();
                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        LocalCache.getInstance().readFromCache(CacheKey.KEY_FOR_USER_CACHE, this);
    }

    @Override
    public void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData cacheData, boolean outOfDate) {
        // An empty cache object is treated like no cache, so no login is attempted.
        if (cacheData != null && cacheData.length() > 0) {
            phone= cacheData.optString(CacheKey.PHONE);
            password = cacheData.optString(CacheKey.PASSWORD);
            if (checkNeedToLogin()) {
                SimpleRequestTask.getInstance().login(this, phone, password, null, this, this);
            }
        }
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        if (jsonData.optString("flag").equals("1")) {
            // On flag 1, the cookies collected by the login request are handed to
            // SimpleRequestTask and the credentials are saved again; any other flag changes
            // nothing.
            SimpleRequestTask.getInstance().setCookies(CookieManager.getInstance().getCookies());
            saveUserDataToLocalCache(phone, password);
        }
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        // A failed request marks the user as not logged in. A reply that arrives with a flag other
        // than 1 goes to the success callback instead and leaves this flag untouched.
        PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, false);
    }
}
