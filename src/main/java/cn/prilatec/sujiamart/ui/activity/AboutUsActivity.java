/*
 * Shows the app's about screen. onCreate sets the title and layout, binds the annotated view with
 * xUtils and fills the version label from SystemUtils.getAppVersion. The update button calls
 * checkUpdate only when checkNet returns true. Umeng analytics is told of each resume and pause.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.SystemUtils;

/**
 * <p>关于我们</p>
 */
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_version)
    private TextView mVersionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("关于我们");
        setContentView(R.layout.activity_about_us);
        // Injection must follow setContentView, because the @ViewInject id is looked up in the
        // inflated layout and initView reads mVersionTextView.
        ViewUtils.inject(this);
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
        mVersionTextView.setText("版本号：" + SystemUtils.getAppVersion(context));
    }

    @OnClick({R.id.btn_update})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:

                if (checkNet()) {
                    checkUpdate(this, true);
                }

                break;
            default:
                break;
        }
    }

}
