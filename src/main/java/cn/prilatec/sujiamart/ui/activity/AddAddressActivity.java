/*
 * Collects a new delivery address (name, phone, area, detail and a default flag) and submits it.
 * The area comes either from a dialog listing fixed districts or from a SELECT_ADDRESS event on
 * EventBus. The activity registers for those events in onCreate and unregisters in onDestroy. Save
 * runs checkForm only when checkNet passes, and only a fully valid form reaches
 * SimpleRequestTask.addAddress. That request reports back to this activity, which is both its
 * success and failure listener, and a reply with flag "1" closes the screen.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventType;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.DialogUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.eventbus.EventBus;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * <p>添加地址</p>
 */
public class AddAddressActivity extends BaseActivity implements
        OnSimpleRequestFailedListener, OnSimpleRequestSuccessListener{

    @ViewInject(R.id.et_name)
    private EditText mNameEditText;
    @ViewInject(R.id.et_phone)
    private EditText mPhoneEditText;
    @ViewInject(R.id.et_address_area)
    private EditText mAddressAreaEditText;
    @ViewInject(R.id.et_detail_address)
    private EditText mDetailAddressEditText;
    @ViewInject(R.id.tb_default)
    private ToggleButton mDefaultToggleButton;

    /**
     * Holds "1" while the toggle is checked and "2" otherwise. Because it starts as "2", saving
     * without touching the toggle sends "2".
     */
    private String isDefault = "2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("添加地址");
        setContentView(R.layout.activity_add_address);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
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

    private void initView(){
        // Rewrites isDefault on every toggle change, so the value sent on save matches the
        // toggle's last state.
        mDefaultToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isDefault = "1";
                }else{
                    isDefault = "2";
                }
            }
        });
    }

    /**
     * Reached through the EventBus registration made in onCreate. Only SELECT_ADDRESS events act:
     * their extra data replaces the area text, and other event types are ignored.
     */
    public void onEventMainThread(Event<String> event){
        if (event.getEventType() == EventType.SELECT_ADDRESS) {
            LogUtils.i("收到事件" + event.getEventType());
            mAddressAreaEditText.setText(event.getExtraData());
        }
    }

    @OnClick({R.id.rl_select_address,R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_address:

                // Declared final so the anonymous listener can read it. The tapped index picks the
                // entry, e.g. which 2 writes the third district into the area field.
                final String[] items = new String[] { "镜湖区", "弋江区", "鸠江区", "三山区", "繁昌县", "芜湖县", "南陵县" };
                DialogUtils.getAlertDialog(context, items, new DialogUtils.OnDialogItemClickListener() {
                    @Override
                    public void OnDialogItemClick(DialogInterface dialog, int which) {
                        mAddressAreaEditText.setText(items[which]);
                    }
                }).show();

                break;
            case R.id.btn_save:
                if (checkNet()){
                    checkForm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and shows only the first failure. Phone emptiness is
     * checked before its format, so an empty number gets the "empty" message. All values are
     * trimmed first.
     */
    public void checkForm() {
        final String name = mNameEditText.getText().toString().trim();
        final String phone = mPhoneEditText.getText().toString().trim();
        String addressArea = mAddressAreaEditText.getText().toString().trim();
        String detailAddress = mDetailAddressEditText.getText().toString().trim();

        if(StringUtils.isEmpty(name)){
            ToastUtils.show(context, "姓名不能为空");
        }else if(StringUtils.isEmpty(phone)){
            ToastUtils.show(context, "号码不能为空");
        }else if(!StringUtils.isPhone(phone)){
            ToastUtils.show(context, "号码格式不正确");
        }else if(StringUtils.isEmpty(addressArea)){
            ToastUtils.show(context, "请选择地区");
        }else if(StringUtils.isEmpty(detailAddress)){
            ToastUtils.show(context, "请填写详细地址");
        }else{
            // Area and detail are joined with a dash into one address string, e.g. area A and
            // detail B are sent as "A—B". This activity serves as the context and as both
            // callbacks.
            SimpleRequestTask.getInstance().addAddress(this, name, addressArea + "—" + detailAddress, phone, isDefault, this, this);
        }


    }

    //新建地址回调
    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        // A reply that arrives but is null or has a flag other than "1" counts as a failure, and
        // the screen stays open.
        if(jsonData != null && jsonData.optString("flag").equals("1")){
            //成功
            finish();
            ToastUtils.show(context, "添加成功");
        }else{
            ToastUtils.show(context, "添加失败");
        }
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        // Covers a request that failed outright, as distinct from the server rejecting the address
        // above.
        ToastUtils.show(context, "添加地址失败 !");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so a destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
