/*
 * Hosts the five main screens as TabHost tabs and switches between them from a bottom RadioGroup.
 * Each tab is an Intent to its own activity, tagged with one of the TAB_ constants, and the radio
 * listener maps each button id to its tag. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. In between, HOME_INDEX events switch the tab by index, and CART_COUT
 * events put a count on the badge anchored to rl_badge.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.event.Event;
import cn.prilatec.sujiamart.event.EventType;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.xdroid.eventbus.EventBus;
import com.xdroid.utils.AppManager;
import com.xdroid.view.XDroidBadgeView;

/**
 * 
 * 功能：底部5个主Tab物件
 * 
 */
public class HomeActivity extends TabActivity {
	/**
	 * Each tag string is also used as the tab's indicator label and is the only key used to select
	 * that tab, so all five must stay distinct.
	 */
	public static final String TAB_MAIN = "MAIN_ACTIVITY";
	public static final String TAB_CLASSIFY = "CLASSIFY_ACTIVITY";
	public static final String TAB_RECOMMEND = "RECOMMEND_ACTIVITY";
	public static final String TAB_CART = "CART_ACTIVITY";
	public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";
	/** 底部5个 Tab Button **/
	@ViewInject(R.id.home_radio_button_group)
	private RadioGroup mTabButtonGroup;
	@ViewInject(R.id.home_tab_main)
	private RadioButton home_tab_main;
	@ViewInject(R.id.home_tab_classify)
	private RadioButton home_tab_classify;
	@ViewInject(R.id.home_tab_recommend)
	private RadioButton home_tab_recommend;
	@ViewInject(R.id.home_tab_cart)
	private RadioButton home_tab_cart;
	@ViewInject(R.id.home_tab_personal)
	private RadioButton home_tab_personal;
	/** TabHost **/
	private TabHost mTabHost;
	/** 购物车badge  **/
	@ViewInject(R.id.rl_badge)
	private RelativeLayout rl_badge;
	private XDroidBadgeView badgeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		// 初始化
		initView();
		// Runs after ViewUtils.inject because the badge is anchored to the injected rl_badge
		// layout.
		initBadgeView();

	}
	
	private void initBadgeView(){
        // 在购物车位置上创建数量角标
        badgeView = new XDroidBadgeView(this, rl_badge);
        // 设置角标字号和显示位置
        badgeView.setTextSize(10);
        badgeView.setBadgePosition(2);
	}
	/** 初始化及设置底部5个TabButton的监听 **/
	private void initView() {
		mTabHost = this.getTabHost();

		// 首页
		Intent i_main = new Intent(this, MainActivity.class);
		// 分类
		Intent i_classify = new Intent(this, ClassifyActivity.class);
		// 推荐
		Intent i_recommend = new Intent(this, RecommendActivity.class);
		// 购物车
		Intent i_cart = new Intent(this, CartActivity.class);
		// 我的
		Intent i_personal = new Intent(this, MySpaceActivity.class);
		
		// Tabs are added in the order that onEventMainThread's indices 0 to 4 follow, though every
		// selection in this class is made by tag.
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_MAIN)
				.setIndicator(TAB_MAIN)
				.setContent(i_main));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_CLASSIFY)
				.setIndicator(TAB_CLASSIFY)
				.setContent(i_classify));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_RECOMMEND)
				.setIndicator(TAB_RECOMMEND)
				.setContent(i_recommend));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_CART)
				.setIndicator(TAB_CART)
				.setContent(i_cart));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_PERSONAL)
				.setIndicator(TAB_PERSONAL)
				.setContent(i_personal));
		// Opens on the main tab without changing the radio buttons' checked state.
		mTabHost.setCurrentTabByTag(TAB_MAIN);

		mTabButtonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An unknown id falls through to default and leaves the current tab
                        // unchanged.
                        switch (checkedId) {
                        case R.id.home_tab_main:// 首页
                            mTabHost.setCurrentTabByTag(TAB_MAIN);
                            break;
                        case R.id.home_tab_classify:// 分类
                            mTabHost.setCurrentTabByTag(TAB_CLASSIFY);
                            break;
                        case R.id.home_tab_recommend:// 推荐
                            mTabHost.setCurrentTabByTag(TAB_RECOMMEND);
                            break;
                        case R.id.home_tab_cart:// 购物车
                            mTabHost.setCurrentTabByTag(TAB_CART);
                            break;
                        case R.id.home_tab_personal:// 我的 
                            mTabHost.setCurrentTabByTag(TAB_PERSONAL);
                            break;

                        default:
                            break;
                        }
					}
				});
	}
	
	@SuppressWarnings("unused")
    public void onEventMainThread(Event<Integer> event){
		LogUtils.i("收到事件"+event.getEventType());
	    // For HOME_INDEX the extra data is a tab index: 3 selects the cart tab and checks its
	    // button, and values outside 0 to 4 are ignored. Checking a button also fires the group
	    // listener above, which sets the same tag a second time.
	    if (event.getEventType() == EventType.HOME_INDEX) {
    		switch (event.getExtraData()) {
    		case 0:
    			mTabHost.setCurrentTabByTag(TAB_MAIN);
    			home_tab_main.setChecked(true);
    			break;
    		case 1:
    			mTabHost.setCurrentTabByTag(TAB_CLASSIFY);
    			home_tab_classify.setChecked(true);
    			break;
    		case 2:
    			mTabHost.setCurrentTabByTag(TAB_RECOMMEND);
    			home_tab_recommend.setChecked(true);
    			break;
    		case 3:
    			mTabHost.setCurrentTabByTag(TAB_CART);
    			home_tab_cart.setChecked(true);
    			break;
    		case 4:
    			mTabHost.setCurrentTabByTag(TAB_PERSONAL);
    			home_tab_personal.setChecked(true);
    			break;

    		default:
    			break;
    		}
	    }else if(event.getEventType() == EventType.CART_COUT){
    		badgeView.setText(String.valueOf(event.getExtraData()));
    		badgeView.show();
    		
    	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate; events posted after this point are no longer
		// delivered to this activity.
		EventBus.getDefault().unregister(this);
	}

}
