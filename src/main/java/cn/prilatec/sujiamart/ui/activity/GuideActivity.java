/*
 * Guide screen: inflates its layout and lets xUtils bind the start button, whose click hands
 * HomeActivity to openActivity and then finishes this screen.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.prilatec.sujiamart.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * <p>引导页：首次启动时显示，结束后进入首页</p>
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Injection has to follow setContentView, because it looks the button up in that layout.
        ViewUtils.inject(this);
    }

    @OnClick({R.id.btn_start})
    public void onClick(View v) {
        openActivity(HomeActivity.class);
        finish();
    }
}
