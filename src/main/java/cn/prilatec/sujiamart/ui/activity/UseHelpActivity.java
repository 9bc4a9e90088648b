/*
 * Static help screen: shows the help layout under the title 使用帮助 and reports resume and pause to
 * the analytics agent.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;

import cn.prilatec.sujiamart.R;

import com.umeng.analytics.MobclickAgent;

/**
 * <p>使用帮助</p>
 */
public class UseHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("使用帮助");
        setContentView(R.layout.activity_use_help);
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
}
