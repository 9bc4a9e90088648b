/*
 * Edits an existing address. The id, name, phone, combined address and default flag arrive in the
 * launching bundle, and initView splits the address into an area part and a detail part and sets
 * the toggle. The area can also be picked from a dialog listing seven fixed district names. The
 * save button validates the form before sending the modify request, and the success callback
 * closes the screen only when the response flag is "1".
 */
package cn.prilatec.sujiamart.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import cn.prilatec.sujiamart.R;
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

public class ModifyAddressActivity extends BaseActivity implements OnSimpleRequestFailedListener,
		OnSimpleRequestSuccessListener {

	@ViewInject(R.id.et_name)
	private EditText mNameEditText;

	@ViewInject(R.id.et_phone)
	private EditText mPhoneEditText;

	@ViewInject(R.id.et_address_area)
	private EditText mAddressAreaEditText; // 地址选择

	// 设置为默认地址
	@ViewInject(R.id.tb_default)
	private ToggleButton mDefaultToggleButton;

	/**
	 * Holds "1" for default and "2" otherwise. onCreate overwrites it from the bundle, and the
	 * toggle listener keeps it in step after that.
	 */
	private String isDefault = "2"; // 是否设置默认，默认否

	@ViewInject(R.id.et_detail_address)
	private EditText mDetailAddressEditText;

	private String addressId, name, phone, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleView("修改地址");
		setContentView(R.layout.activity_add_address);
		ViewUtils.inject(this);
		addressId = getTextFromBundle("addressId");
		name = getTextFromBundle("name");
		phone = getTextFromBundle("phone");
		address = getTextFromBundle("address");
		isDefault = getTextFromBundle("default");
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

	private void initView() {
		// The listener is set before the setChecked calls below, so restoring the saved state also
		// rewrites isDefault with the same value.
		mDefaultToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDefault = "1";
				} else {
					isDefault = "2";
				}
			}
		});

		mNameEditText.setText(name);
		mPhoneEditText.setText(phone);
		// Splits at the first dash only: "A—B—C" gives area "A" and detail "B—C", and an address
		// without the dash gives an empty detail.
		String[] addresses = address.split("—", 2);
		mAddressAreaEditText.setText(addresses[0]);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < addresses.length; i++) {
			sb.append(addresses[i]);
		}
		mDetailAddressEditText.setText(sb.toString());

		// A value other than "1" or "2" leaves the toggle as the layout set it, and isDefault
		// keeps that value.
		if (isDefault.equals("1")) {
			mDefaultToggleButton.setChecked(true);
		} else if (isDefault.equals("2")) {
			mDefaultToggleButton.setChecked(false);
		}
	}

	@OnClick({R.id.btn_save, R.id.rl_select_address})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				// Validation and the request run only when checkNet passes; checkForm itself sends
				// the request.
				if (checkNet()) {
					checkForm();
				}
				break;
			case R.id.rl_select_address:
				final String[] items = {"镜湖区", "弋江区", "鸠江区", "三山区",
						"繁昌县", "芜湖县", "南陵县"};
				DialogUtils.getAlertDialog(context,items, new DialogUtils.OnDialogItemClickListener() {
					@Override
					public void OnDialogItemClick(DialogInterface dialogInterface, int which) {
						// which indexes the items array, so the chosen district name is written
						// into the area field.
						mAddressAreaEditText.setText(items[which]);
					}
				}).show();
				break;
			default:
				break;
		}
	}

	/**
	 * 验证表单
	 */
	public void checkForm() {
		String name = mNameEditText.getText().toString().trim();
		String phone = mPhoneEditText.getText().toString().trim();
		String addressArea = mAddressAreaEditText.getText().toString().trim();
		String detailAddress = mDetailAddressEditText.getText().toString().trim();

		if (StringUtils.isEmpty(name)) {
			ToastUtils.show(context, "姓名不能为空");
		} else if (StringUtils.isEmpty(phone)) {
			ToastUtils.show(context, "号码不能为空");
		} else if (!StringUtils.isPhone(phone)) {
			ToastUtils.show(context, "号码格式不正确");
		} else if (StringUtils.isEmpty(addressArea)) {
			ToastUtils.show(context, "请选择地区");
		} else if (StringUtils.isEmpty(detailAddress)) {
			ToastUtils.show(context, "请填写详细地址");
		} else {
			// Area and detail are joined with the same dash that initView splits on, so the saved
			// address can be split the same way next time.
			SimpleRequestTask.getInstance().modifyAddress(this, addressId, name, addressArea + "—" + detailAddress, phone, isDefault, this, this);
		}
	}

	/**
	 * 修改地址回调方法
	 *
	 * @param jsonData
	 */
	@Override
	public void onSimpleRequestSuccess(JsonData jsonData) {
		// A null response is also treated as failure.
		if (jsonData != null && jsonData.optString("flag").equals("1")) {
			finish();
			ToastUtils.show(context, "修改成功");
		} else {
			ToastUtils.show(context, "修改失败");
		}
	}

	/**
	 * 修改地址失败
	 *
	 * @param failData
	 */
	@Override
	public void onSimpleRequestFailed(FailData failData) {
		ToastUtils.show(context, "修改地址失败 !");
	}
}
