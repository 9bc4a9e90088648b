/*
 * Base activity that builds a shared screen skeleton: a white root RelativeLayout holding a
 * title-bar frame, hidden at first, above a content area. The overridden setContentView(int)
 * inflates each subclass layout into that content area. onCreate must run before any title,
 * content or dialog helper, because those helpers use the fields it sets. The class also offers
 * progress and custom dialogs, intent-extra readers, login flags kept in shared preferences, user
 * and area data written to LocalCache, and requests for update checks and the cart count. The
 * activity registers with AppManager when created and asks it to kill the top activity on back.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.constants.CacheKey;
import cn.prilatec.sujiamart.constants.SPConstants;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.interfaces.CreateDailogView;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.widget.CustomProgressDialog;
import cn.prilatec.sujiamart.widget.TitleBar;

import com.xdroid.activity.XDroidBaseActivity;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.SystemUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.functions.update.UpdateController;
import com.xdroid.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends XDroidBaseActivity {


    /**
     * Root view given to the window in onCreate; it holds titleBarFrameLayout first and
     * contentLayout second.
     */
    public RelativeLayout rl_base=null;//整个rootLayout
    public Context context;
    public LayoutInflater mInflater;
    private FrameLayout titleBarFrameLayout=null;
    private TitleBar titleBar;//标题栏
    /**
     * Sits below the title frame; every setContentView(int) call adds one more child here, so
     * calling it twice stacks two layouts.
     */
    protected RelativeLayout contentLayout=null;

    //进度条dialog
    private CustomProgressDialog progressDialog;
    /**
     * 是否已登录
     */
    private Boolean mHasLogged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes first so that the killTopActivity call in onBackPressed can find this
        // activity.
        AppManager.getInstance().addActivity(this);//添加Activity管理

        //获取上下文
        context=this;

        mInflater = LayoutInflater.from(this);

        titleBar=new TitleBar(this);
        titleBarFrameLayout=new FrameLayout(this);
        // The id lets the BELOW rule on the content layout refer to this frame; without an id that
        // rule would have nothing to anchor to.
        titleBarFrameLayout.setId(0x111);

        titleBarFrameLayout.addView(titleBar, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rl_base=new RelativeLayout(this);
        rl_base.setBackgroundColor(Color.WHITE);
        contentLayout=new RelativeLayout(this);
        contentLayout.setPadding(0, 0, 0, 0);
        //加入titleBar
        rl_base.addView(titleBarFrameLayout,new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // Starts hidden so that screens without a title take no space for it;
        // getTitleBarFrameLayout and each setTitleView overload make it visible again.
        titleBarFrameLayout.setVisibility(View.GONE);
        //加入content
        RelativeLayout.LayoutParams layoutParamsContent=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParamsContent.addRule(RelativeLayout.BELOW,titleBarFrameLayout.getId());//将contentLayout置于TitleBar的下方
        rl_base.addView(contentLayout,layoutParamsContent);

        // Calls the two-argument setContentView, not the overridden int version, so the skeleton
        // becomes the window content instead of being nested inside contentLayout.
        setContentView(rl_base, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取TitleBarFrameLayout
     */
    public FrameLayout getTitleBarFrameLayout() {
        // Reading the frame also shows it, because a caller that asks for it is expected to fill
        // it.
        titleBarFrameLayout.setVisibility(View.VISIBLE);
        return titleBarFrameLayout;
    }
    /**
     * 获取TitleBar
     */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * 设置标题内容
     * @param text
     */
    public void setTitleView(String text){
        // Defaults to showing the back button.
        setTitleView(text, true);
    }
    /**
     * 设置标题内容
     *
     * @param text
     *            标题内容
     * @param visibleBackImage
     *            是否显示返回按钮
     */
    public void setTitleView(String text, Boolean visibleBackImage) {
        titleBarFrameLayout.setVisibility(View.VISIBLE);
        titleBar.getTitle().setText(text);
        // Passing true leaves the back image as it is, so a back button hidden by an earlier call
        // stays hidden.
        if (!visibleBackImage) {
            titleBar.getBackImage().setVisibility(View.GONE);
        }
    }

    /**
     * 设置TitleBar中的内容
     * @param titleBarView
     */
    public void setTitleView(View titleBarView){
        titleBarFrameLayout.setVisibility(View.VISIBLE);

        // Removes the default TitleBar before adding the custom view, so the frame holds only one
        // bar; the height is fixed at 45 dp converted to pixels.
        titleBarFrameLayout.removeAllViews();
        titleBarFrameLayout.addView(titleBarView, new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(context,45f)));
    }

    /**
     * 加载子类继承布局
     * @param resId
     */
    @Override
    public void setContentView(int resId) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflating with a null parent drops the XML root's own layout parameters, so MATCH_PARENT
        // is set on the next line instead.
        View view = layoutInflater.inflate(resId, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        contentLayout.addView(view);
    }

    /**
     * 加载子类继承布局（此方法只有在特殊情况下才需要调用）<br/>
     * 此方法直接调用super.setContentView()方法，不经过contentLayout。
     * @param resId
     */
    public void setContentViewSuper(int resId) {
        // Replaces the whole window content, rl_base included, so the title helpers and
        // contentLayout no longer appear on screen.
        super.setContentView(resId);
    }
    /**
     * 从intent中获取String
     *
     * @param key
     * @return String
     */
    public String getTextFromBundle(String key) {
        // Returns "" only when the intent has no extras at all; if extras exist but the key is
        // absent, Bundle.getString gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString(key);
        }
        return "";
    }

    /**
     * 从intent中获取Serializable(list)
     *
     * @param key
     * @return Serializable
     */
    public List<Object> getSerializableDataFromBundle(String key) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast: a missing key gives null, and a stored value that is not a List
            // throws ClassCastException.
            return (List<Object>) bundle.getSerializable(key);
        }
        return new ArrayList<Object>();
    }

    /**
     * 获取一个进度条dialog
     *
     * @return progressDialog
     */
    public Dialog getProgressDialog() {
        return getProgressDialog("加载中...");
    }

    /**
     * 获取一个进度条dialog
     *
     * @param notice
     *            进度条内容
     *  @return progressDialog
     */
    public Dialog getProgressDialog(String notice) {

        // Builds a new dialog on each call without storing it, so it is not covered by
        // dismissProgressDialog or onDestroy; the caller must show and dismiss it.
        CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(notice);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 显示一个进度条dialog
     */
    public void showProgressDialog() {
        showProgressDialog("加载中...",true,null);
    }

    /**
     * 显示一个进度条dialog
     *
     * @param notice
     *            进度条内容
     */
    public void showProgressDialog(String notice) {
        showProgressDialog(notice,true,null);
    }

    /**
     * 显示一个进度条dialog
     *
     * @param notice
     *            进度条内容
     * @param cancel
     *            是否可以取消
     */
    public void showProgressDialog(String notice,boolean cancel,DialogInterface.OnCancelListener cancelListener) {
        // The field dialog is created lazily once and then reused by every later show call.
        if (progressDialog==null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        progressDialog.setMessage(notice);
        progressDialog.setCancelable(cancel);
        progressDialog.setCanceledOnTouchOutside(false);

        // A null listener leaves any listener set by an earlier call in place.
        if(cancelListener!=null){
            progressDialog.setOnCancelListener(cancelListener);
        }
        // Repeated calls while the dialog is open only update its message and flags instead of
        // showing it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条dialog
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses before the window is torn down, so the dialog does not outlive the activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 显示一个自定义Dialog
     * @param createDailogView
     *                  自定义Dialog的View
     */
    public Dialog showCustomDialog(CreateDailogView createDailogView){
        // Both touch-outside and back-key cancelling are enabled by default.
        return showCustomDialog(true, true, createDailogView);
    }

    /**
     * 显示一个自定义Dialog
     * @param createDailogView
     *                  自定义Dialog的View
     * @param mCancelable
     *                  是否可按返回键消失
     */
    public Dialog showCustomDialog(boolean mCancelable, CreateDailogView createDailogView){
        // With a primitive argument, as in showCustomDialog(false, view), Java picks this boolean
        // overload over the Boolean one, so false sets cancelable and touch-outside stays true.
        return showCustomDialog(true, mCancelable, createDailogView);
    }

    /**
     * 显示一个自定义Dialog
     * @param mCanceledOnTouchOutside
     *                  是否可点击外围消失
     * @param createDailogView
     *                  自定义Dialog的View
     */
    public Dialog showCustomDialog(Boolean mCanceledOnTouchOutside, CreateDailogView createDailogView){
        // Only a boxed Boolean argument reaches this overload; here the flag controls cancelling
        // on an outside touch and the back key stays enabled.
        return showCustomDialog(mCanceledOnTouchOutside, true, createDailogView);
    }

    /**
     * 显示一个自定义Dialog
     * @param mCanceledOnTouchOutside
     *                  是否可点击外围消失
     * @param mCancelable
     *                  是否可按返回键消失
     * @param createDailogView
     *                      自定义Dialog的View
     */
    public Dialog showCustomDialog(Boolean mCanceledOnTouchOutside, Boolean mCancelable, CreateDailogView createDailogView){
        // Each call creates and shows a new dialog; the returned instance is the only handle the
        // caller has to dismiss it.
        Dialog customDialog = new Dialog(context, R.style.style_custom_dialog);
        customDialog.setContentView(createDailogView.createDialogView());
        customDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        customDialog.setCancelable(mCancelable);
        customDialog.show();
        return customDialog;
    }

    /**
     * 判断当前网络是否可访问
     * @return Boolean
     */
    public Boolean checkNet(){
        // On no connection a toast tells the user, so callers can simply return when the result is
        // false.
        Boolean netIsOk = true;
        if(!SystemUtils.checkNet(context)){
            ToastUtils.show(context, "未检测到网络连接!");
            netIsOk = false;
        }
        return netIsOk;
    }

    /**
     * 判断是否已经登录
     */
    public Boolean checkLogged() {
        // An unset preference reads as false; the result is also kept in mHasLogged.
        mHasLogged = PreferenceHelper.readBoolean(
                context,
                SPConstants.SHARED_PREFERENCE_NAME,
                SPConstants.HAS_LOGGED,false);
        return mHasLogged;
    }

    /**
     * 是否需要登录
     */
    public Boolean checkNeedToLogin(){
        // Unlike checkLogged, an unset preference here reads as true.
        return PreferenceHelper.readBoolean(
                context,
                SPConstants.SHARED_PREFERENCE_NAME,
                SPConstants.NEED_LOGGED, true);
    }

    /**
     * 将用户信息保存到本地缓存的Map中
     * @param phone
     *                  手机号
     * @param password
     *                  密码
     */
    protected void saveUserDataToLocalCache(String phone, String password){
        //保存用户数据
        Map<String, Object> map = new HashMap<String, Object>();
        // Phone and password go into one map kept under the user cache key.
        map.put(CacheKey.PHONE, phone);
        map.put(CacheKey.PASSWORD, password);
        LocalCache.getInstance().setToCache(CacheKey.KEY_FOR_USER_CACHE, map);

        //保存已登录并需要登录属性
        PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME,
                SPConstants.HAS_LOGGED, true);
        // After a save, both flags read true, so checkLogged and checkNeedToLogin each return
        // true.
        PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME,
                SPConstants.NEED_LOGGED, true);
    }

    /**
     * 将地区参数设置到Cache
     */
    protected void setAreaDataToCache(Event<String> areaEvent){
        //保存地区
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the event's extra data is stored, under the area key.
        map.put(CacheKey.AREA, areaEvent.getExtraData());
        LocalCache.getInstance().setToCache(CacheKey.KEY_FOR_AREA_CACHE, map);
    }
    /**
     * 检查更新
     * @param activity
     * @param isShowTip
     *           如果是最新版本是是否提示
     */
    protected void checkUpdate(final BaseActivity activity, final Boolean isShowTip){
        SimpleRequestTask.getInstance().checkUpdate(activity,new OnSimpleRequestSuccessListener(){

            @Override
            public void onSimpleRequestSuccess(final JsonData jsonData) {
                if (jsonData != null) {
                    int versionCode = jsonData.optInt("versionCode");
                  int currentVersionCode = SystemUtils.getAppVersionCode(activity);
                    // Example: server versionCode 12 against installed 11 opens the dialog; 11
                    // against 11 shows the toast only when isShowTip is true.
                    if (versionCode > currentVersionCode){

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("更新");
                        builder.setMessage("检测到有更新,是否立刻更新？");
                        // The empty listener lets the button just close the dialog.
                        builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                                });

                        builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The notification layout and ids are set before init and
                                // beginDownLoad, so the download notification is configured before
                                // the download starts.
                                UpdateController controller = UpdateController.getInstance();
                                controller.setNotificationView(R.layout.view_update_notify,
                                        R.id.update_notification_layout,
                                        R.id.update_notification_icon,
                                        R.id.update_notification_text,
                                        R.id.update_notification_progress);
                                controller.init(activity, R.drawable.app_icon);
                                // The download address comes from the "download_url" field of the
                                // same response.
                                controller.beginDownLoad(jsonData.optString("download_url"));

                            }
                        });
                        builder.create().show();
                    }else{
                        if (isShowTip) {
                            ToastUtils.show(activity, "当前已是最新版本");
                        }
                    }
                }
            }
        },new OnSimpleRequestFailedListener(){

            // A failed update check is dropped silently, with no toast even when isShowTip is
            // true.
            @Override
            public void onSimpleRequestFailed(FailData failData) {

            }
        });
    }
    /**
     * 获取购物车数量
     */
    protected void getCartCount(){
        SimpleRequestTask.getInstance().getCartCount(this,new OnSimpleRequestSuccessListener(){
            @Override
            public void onSimpleRequestSuccess(JsonData jsonData) {
                if(jsonData!=null){
                    // The count arrives as a string, is converted to an int, and is broadcast
                    // through EventFactory so listening screens can refresh their cart badge.
                    EventFactory.sendUpdateCartCount(StringUtils.toInt(jsonData.optString("count")));
                }
            }
        },new OnSimpleRequestFailedListener(){
            public void onSimpleRequestFailed(FailData failData) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // The AppManager call comes before super.onBackPressed, which then finishes the activity
        // as usual.
        AppManager.getInstance().killTopActivity();
        super.onBackPressed();
    }

}
