/*
 * Checkout screen. It reads the chosen cart entries from the launching bundle and asks the server
 * for their total. The user picks an address, delivery time, payment method and bag before
 * committing the order. The address is either picked in AddressActivity and returned through
 * onActivityResult into mAddressEntity, or typed into the name, phone and address fields;
 * commitOrder sends whichever applies. Both requests report failure to onSimpleRequestFailed.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.AddressEntity;
import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.DialogUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>结算页：确认地址、支付方式、购物袋、送货时间和备注后提交订单</p>
 */
public class SettlementActivity extends BaseActivity implements OnSimpleRequestFailedListener {

    /**
     * Request code of the address pick; onActivityResult accepts a result only when this code
     * comes back together with result code 0x01.
     */
    private static final int REQUEST_CODE_ADDRESS = 0x10;
    /**
     * Delivery slots exactly as shown. Index 0 is the default, and the chosen text is sent
     * unchanged as the order's time.
     */
    private static final String[] DELIVERY_TIMES = {"尽快送达", "今天 18:00-20:00", "明天 09:00-12:00", "明天 14:00-18:00"};

    @ViewInject(R.id.tv_total)
    private TextView mTotalTextView;
    @ViewInject(R.id.tv_product_count)
    private TextView mProductCountTextView;
    @ViewInject(R.id.tv_address_info)
    private TextView mAddressTextView;
    @ViewInject(R.id.ll_new_address)
    private LinearLayout mNewAddressLayout;
    @ViewInject(R.id.et_name)
    private EditText mNameEditText;
    @ViewInject(R.id.et_phone)
    private EditText mPhoneEditText;
    @ViewInject(R.id.et_address)
    private EditText mAddressEditText;
    @ViewInject(R.id.rg_payment)
    private RadioGroup mPaymentRadioGroup;
    @ViewInject(R.id.cb_bag)
    private CheckBox mBagCheckBox;
    @ViewInject(R.id.tv_time)
    private TextView mTimeTextView;
    @ViewInject(R.id.et_comment)
    private EditText mCommentEditText;

    /**
     * The selected cart entries; getSettlementInfo casts each one to CartProductsEntity.
     */
    private List<Object> mSelectData;
    private AddressEntity mAddressEntity; // 选中的已有地址，为空时使用填写的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("结算");
        setContentView(R.layout.activity_settlement);
        ViewUtils.inject(this);
        // mSelectData has to be set here, before the count text and getSettlementInfo read it.
        mSelectData = getSerializableDataFromBundle("selectData");
        mProductCountTextView.setText("共" + mSelectData.size() + "种商品");
        mTimeTextView.setText(DELIVERY_TIMES[0]);
        getSettlementInfo();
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

    /**
     * 按购物车删除时的格式发送选中商品的key，如 ["k1", "k2"]
     */
    private void getSettlementInfo() {
        // Each key is wrapped in double quotes, and List.toString joins them with ", " inside
        // brackets; an empty selection sends [].
        List<String> keys = new ArrayList<String>();
        for (Object object : mSelectData) {
            keys.add("\"" + ((CartProductsEntity) object).getKey() + "\"");
        }
        SimpleRequestTask.getInstance().getSettlementInfo(this, keys.toString(), new OnSimpleRequestSuccessListener() {
            @Override
            public void onSimpleRequestSuccess(JsonData jsonData) {
                // Flag "1" shows the returned total. Any other flag toasts the server's mess text
                // and leaves the total text unchanged.
                if (jsonData.optString("flag").equals("1")) {
                    mTotalTextView.setText(jsonData.optString("total"));
                } else {
                    ToastUtils.show(context, jsonData.optString("mess"));
                }
            }
        }, this);
    }

    @OnClick({R.id.rl_address, R.id.rl_products, R.id.rl_time, R.id.btn_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address: // 选择已有地址
                Intent intent = new Intent(this, AddressActivity.class);
                // Class.toString gives "class " plus the full class name, and that string is what
                // the from extra carries.
                intent.putExtra("from", SettlementActivity.class.toString());
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.rl_products: // 商品清单
                Bundle bundle = new Bundle();
                // The bundle needs a Serializable list, so this cast only holds for list types
                // that implement Serializable.
                bundle.putSerializable("selectProducts", (Serializable) mSelectData);
                openActivity(SettlementProductListActivity.class, bundle);
                break;
            case R.id.rl_time: // 送货时间
                DialogUtils.getAlertDialog(context, DELIVERY_TIMES, new DialogUtils.OnDialogItemClickListener() {
                    @Override
                    public void OnDialogItemClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in the same DELIVERY_TIMES array,
                        // so it is always in range.
                        mTimeTextView.setText(DELIVERY_TIMES[which]);
                    }
                }).show();
                break;
            case R.id.btn_commit:
                // Nothing is sent when checkNet returns false.
                if (checkNet()) {
                    commitOrder();
                }
                break;
        }
    }

    private void commitOrder() {
        // Any checked button other than rb_pos gives "cod". So does no checked button, where the
        // id is -1.
        String payment = mPaymentRadioGroup.getCheckedRadioButtonId() == R.id.rb_pos ? "pos" : "cod";
        String bag = mBagCheckBox.isChecked() ? "1" : "0";
        String time = mTimeTextView.getText().toString();
        String comment = mCommentEditText.getText().toString();
        OnSimpleRequestSuccessListener listener = new OnSimpleRequestSuccessListener() {
            @Override
            public void onSimpleRequestSuccess(JsonData jsonData) {
                ToastUtils.show(context, jsonData.optString("mess"));
                // The mess text is toasted on success and failure alike. Only flag "1" goes on to
                // call getCartCount and close the screen.
                if (jsonData.optString("flag").equals("1")) {
                    getCartCount();
                    finish();
                }
            }
        };
        // A picked address takes precedence, and the typed fields are then neither read nor
        // checked.
        if (mAddressEntity != null) {
            SimpleRequestTask.getInstance().commitOrder(this, payment, bag, mAddressEntity.getAddress_id(), time, comment, listener, this);
            return;
        }
        String name = mNameEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        String address = mAddressEditText.getText().toString();
        // Checks run in this order: name and address must be non-empty first, then the phone must
        // pass StringUtils.isPhone. Only a form passing both is sent.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(address)) {
            ToastUtils.show(context, "请选择或填写收货地址");
        } else if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(context, "请输入正确的手机号");
        } else {
            SimpleRequestTask.getInstance().commitOrder(this, payment, bag, name, phone, address, time, comment, listener, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the pick, another result code or a null intent all leave any earlier pick in
        // place.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == 0x01 && data != null) {
            mAddressEntity = (AddressEntity) data.getExtras().getSerializable("addressEntity");
            // Name and phone go on the first line and address_1 on the second, with each "—"
            // turned into a space, so "A—B" shows as "A B".
            mAddressTextView.setText(mAddressEntity.getFirstname() + "  " + mAddressEntity.getPhone() + "\n" + mAddressEntity.getAddress_1().replace("—", " "));
            // Hiding the typed-address form matches commitOrder, which ignores those fields once
            // mAddressEntity is set.
            mNewAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        // The same fixed toast is shown for both requests; failData is not read.
        ToastUtils.show(context, "网络请求失败");
    }
}
