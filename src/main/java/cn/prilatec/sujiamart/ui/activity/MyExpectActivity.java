/*
 * Collects a free-text wish from the user and submits it with SimpleRequestTask.feedBack, passing
 * this activity as both the success and the failure listener. The submit click checks the input
 * and the network before it sends anything. The server reply decides whether the page closes.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 我的期待Activity
 *
 */
public class MyExpectActivity extends BaseActivity implements OnSimpleRequestFailedListener, OnSimpleRequestSuccessListener {

    @ViewInject(R.id.et_content)
    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的期待");
        setContentView(R.layout.activity_my_expect);
        // Must come after setContentView so that mContentEditText can be found in the inflated
        // layout. The click handler reads that field.
        ViewUtils.inject(this);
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

    @OnClick({R.id.btn_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String content = mContentEditText.getText().toString();
                // Empty input stops here with a prompt, and no request is sent. If checkNet()
                // returns false, nothing is sent either, and this method shows no message of its
                // own.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(context, "请填写期待内容");
                    return;
                }
                if (checkNet()) {
                    SimpleRequestTask.getInstance().feedBack(this, content, this, this);
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        if (jsonData != null) {
            // flag "1" calls finish(), but execution carries on past it. So the server's "mess"
            // text is toasted for every reply that is not null, whether the submit succeeded or
            // not.
            if (jsonData.optString("flag").equals("1")) {
                // 提交成功后关闭此页
                finish();
            }
            ToastUtils.show(context, jsonData.optString("mess"));
        }
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "提交失败 ！");
    }
}
