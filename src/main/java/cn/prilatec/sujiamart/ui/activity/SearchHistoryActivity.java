/*
 * Search entry screen: a keyword typed into the title-bar box opens SearchActivity, passed as
 * "searchText". Below the box, two flow layouts hold buttons for saved search history and for hot
 * words from the server. Hot words are requested once in onCreate. History is rebuilt from the
 * database on every onResume, so coming back from a search shows the current rows.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.db.DbDao;
import cn.prilatec.sujiamart.db.table.SearchHistoryTable;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;
import cn.prilatec.sujiamart.utils.CommonUtils;
import cn.prilatec.sujiamart.widget.FlowButton;
import cn.prilatec.sujiamart.widget.SearchEditText;
import cn.prilatec.sujiamart.widget.flowlayout.FlowLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.functions.request.JsonData;

import java.util.List;

public class SearchHistoryActivity extends BaseActivity implements SearchEditText.OnSearchClickListener, OnCacheAbleRequestSuccessListener,
        OnCacheDataListener, OnRequestSuccessListener<JsonData> {
    @ViewInject(R.id.flowLayout_history)
    private FlowLayout mHistoryFlowLayout;
    @ViewInject(R.id.flowLayout_hot_search)
    private FlowLayout mHotSearchFlowLayout;

    /**
     * Not injected: it belongs to the separately inflated title bar, and initTitleBar assigns it
     * with findViewById.
     */
    private SearchEditText mSearchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is inflated and set before setContentView and ViewUtils.inject.
        // mSearchEditText therefore comes from it and not from activity_search_history.
        View titleBarView = initTitleBar();
        setTitleView(titleBarView);
        setContentView(R.layout.activity_search_history);
        ViewUtils.inject(this);
        initView();
        getHotWordData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private View initTitleBar() {
        View titleBarView = View.inflate(context, R.layout.view_search_title_bar, null);
        titleBarView.findViewById(R.id.img_back_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEditText = (SearchEditText) titleBarView.findViewById(R.id.search_et);
        // Opens the keyboard at once and hides the filter icon, since this screen has no brand
        // drawer.
        mSearchEditText.showKeyBoard();
        mSearchEditText.setOnSearchClickListener(this);
        titleBarView.findViewById(R.id.img_filter).setVisibility(View.GONE);
        return titleBarView;
    }

    private void initView() {
    }

    /**
     * Removes every button and reads all history rows in descending order, one button per stored
     * search word. The clear button is added only when at least one row exists. It deletes every
     * row and empties the layout without reloading.
     */
    private void initSearchHistory() {
        mHistoryFlowLayout.removeAllViews();
        DbDao<SearchHistoryTable> dbDao = new DbDao<SearchHistoryTable>();
        List<SearchHistoryTable> mSearchHistoryTables = dbDao.queryAllInfo(context, DbDao.SortMode.DESC, SearchHistoryTable.class);
        if (mSearchHistoryTables != null && mSearchHistoryTables.size() > 0) {
            for (int i = 0; i < mSearchHistoryTables.size(); i++) {
                FlowButton button = new FlowButton(context);
                button.setText(mSearchHistoryTables.get(i).getSearchWord());
                mHistoryFlowLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            FlowButton mClearButton = new FlowButton(context);
            mClearButton.setText("清空搜索历史");
            mClearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DbDao<SearchHistoryTable> dbDao = new DbDao<SearchHistoryTable>();
                    dbDao.deleteAll(context, SearchHistoryTable.class);
                    mHistoryFlowLayout.removeAllViews();
                }
            });
            mHistoryFlowLayout.addView(mClearButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void getHotWordData() {
        // This activity is passed as all the callbacks, but only onCacheAbleRequestSuccess acts on
        // the result.
        CacheAbleHttpRequestTask.getInstance().getHotWord(this, this, this, this);
    }

    @Override
    public void onRequestSuccess(JsonData resultData) {
    }

    @Override
    public void onCacheData(JsonData data, boolean outOfDate) {
    }

    @Override
    public void onCacheAbleRequestSuccess(JsonData jsonData) {
        parseHotWordInfo(jsonData);
    }

    private void parseHotWordInfo(JsonData jsonData) {
        // The response is read as a top-level array of objects, each with a "name". The buttons
        // are appended without clearing the layout first, so a second success callback adds
        // another set.
        if (jsonData != null && jsonData.length() > 0) {
            for (int i = 0; i < jsonData.length(); i++) {
                JsonData indexJson = jsonData.optJson(i);
                String name = indexJson.optString("name");
                FlowButton button = new FlowButton(context);
                button.setText(name);
                mHotSearchFlowLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onSearchClick(String searchText) {
        // Reads the box's current text rather than the searchText argument. Empty text shows a
        // toast, and no search is opened.
        if (StringUtils.isEmpty(mSearchEditText.getText())) {
            CommonUtils.showCustomToast(context, "请输入搜索关键字!");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("searchText", mSearchEditText.getText());
            openActivity(SearchActivity.class, bundle);
        }
    }

    @Override
    protected void onResume() {
        // History is rebuilt before super.onResume, so rows added or cleared while away are
        // reflected on return.
        initSearchHistory();
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
