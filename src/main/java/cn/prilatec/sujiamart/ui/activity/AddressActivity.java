/*
 * Lists the user's saved addresses. When opened from SettlementActivity, it lets one be picked and
 * returned to the caller. The title bar gains a "新建" button that opens AddAddressActivity.
 * onResume requests the list every time, so coming back from adding an address reloads it. The
 * success callback rebuilds the adapter and switches between the list and the empty layout. Rows
 * come from AddresstListviewHolder, whose click listener is set on the class to this activity.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.AddressEntity;
import cn.prilatec.sujiamart.holder.AddresstListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * <p>地址管理</p>
 */

public class AddressActivity extends BaseActivity implements
        OnSimpleRequestFailedListener,
        OnSimpleRequestSuccessListener,OnListItemClickListener<AddressEntity> {

    @ViewInject(R.id.ll_address)
    private LinearLayout mAddressLinearLayout;
    @ViewInject(R.id.ll_no_address)
    private LinearLayout mNoAddressLinearLayout;
    @ViewInject(R.id.lv_address)
    private ListView mAddressListView;

    /**
     * Passed to setResult together with the chosen address when the screen is used as a picker.
     */
    private static final int RESULT_CODE = 0x01;

    private ListViewDataAdapter<AddressEntity> mAddressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setContentView(R.layout.activity_address);
        ViewUtils.inject(this);

        // Compared with SettlementActivity.class.toString(), which is "class " followed by the
        // fully qualified name, so the caller must put exactly that string under "from".
        String from = getTextFromBundle("from");
        if (from.equals(SettlementActivity.class.toString())){
            //结算页发起请求
            getTitleBar().getTitle().setText("选择地址");
        }
        initAddressListView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        setTitleView("地址管理");
        TextView newTextView = new TextView(context);
        // Width is 40dp converted to pixels, and height fills the title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)ScreenUtils.dpToPx(context,40), ViewGroup.LayoutParams.MATCH_PARENT);
        newTextView.setLayoutParams(params);
        newTextView.setGravity(Gravity.CENTER);
        newTextView.setTextColor(getResources().getColor(R.color.sujiamart_orange));
        newTextView.setTextSize(14);
        newTextView.setText("新建");

        com.xdroid.common.utils.ViewUtils.setPadding(newTextView,0,0,20,0);
        newTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddAddressActivity.class);
            }
        });
        getTitleBar().addRightView(newTextView);
    }

    /**
     * <p/>
     * 初始化地址适配器
     */
    private void initAddressListView() {
        mAddressAdapter = new ListViewDataAdapter<>();
        mAddressAdapter.setViewHolderClass(this, AddresstListviewHolder.class);
        // Called through the class rather than an instance, so one listener serves every row
        // holder.
        AddresstListviewHolder.setOnListItemClickListener(this);
        mAddressListView.setAdapter(mAddressAdapter);
    }


    /**
     * 获取地址信息
     */
    private void getData(){
        SimpleRequestTask.getInstance().getAddressList(this, this, this);
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        if(jsonData != null && jsonData.optString("flag").equals("1")){
            //获取成功
            String default_id = jsonData.optString("default_id");
            JsonData addressData = jsonData.optJson("address");
            if(addressData != null && addressData.length() > 0){
                //获取成功，并且有地址
                mAddressLinearLayout.setVisibility(View.VISIBLE);
                mNoAddressLinearLayout.setVisibility(View.GONE);
                // Clears the old rows first; without this, each onResume reload would append the
                // list again.
                mAddressAdapter.removeAll();
                for(int i = 0;i < addressData.length();i++){
                    JsonData addressObj = addressData.optJson(i);
                    String address_id = addressObj.optString("address_id");
                    String firstname = addressObj.optString("firstname");
                    String address_1 = addressObj.optString("address_1");
                    String phone = addressObj.optString("phone");

                    Boolean isDefault = false;
                    // Example: with default_id "12" and addresses "12" and "15", only the entry
                    // with id "12" gets isDefault true.
                    if(default_id.equals(address_id)){
                        isDefault = true;
                    }
                    AddressEntity addressEntity = new AddressEntity(address_id,firstname,phone,address_1,isDefault);
                    mAddressAdapter.append(addressEntity);
                }
            }else{
                //获取成功，但没有地址
                mAddressLinearLayout.setVisibility(View.GONE);
                mNoAddressLinearLayout.setVisibility(View.VISIBLE);
            }
        }else if(jsonData != null){
            ToastUtils.show(context, jsonData.optString("mess"));
        }
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context,"获取地址信息失败！");
    }

    @Override
    public void onListItemClick(AddressEntity itemData) {
        String from = getTextFromBundle("from");
        if (from.equals(SettlementActivity.class.toString())) {
            //是结算页进来的
            getTitleBar().getTitle().setText("选择地址");
            AddressEntity addressEntity = new AddressEntity(itemData.getAddress_id(), itemData.getFirstname(), itemData.getPhone(), itemData.getAddress_1());
            Intent data=new Intent();
            Bundle bundle=new Bundle();
            // The caller reads the address back from the result Intent under the key
            // "addressEntity".
            bundle.putSerializable("addressEntity", addressEntity);
            data.putExtras(bundle);
            setResult(RESULT_CODE, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The request is sent before the base onResume and runs on every resume, including the
        // first one after onCreate.
        getData();
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
