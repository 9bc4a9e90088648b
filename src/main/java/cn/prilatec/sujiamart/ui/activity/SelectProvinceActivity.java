/*
 * Lists the provinces read from a local city database. onCreate builds the list adapter first, and
 * getData then queries the T_Province table and appends one AreaEntity per returned row.
 * SelectAreaListViewHolder draws the rows. onResume and onPause report the screen to the analytics
 * agent.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.db.CityDbDao;
import cn.prilatec.sujiamart.entity.AreaEntity;
import cn.prilatec.sujiamart.holder.SelectAreaListViewHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.functions.holder.ListViewDataAdapter;

import java.util.List;
import java.util.Map;

/**
 * 选择省份页面
 *
 */
public class SelectProvinceActivity extends BaseActivity {
    @ViewInject(R.id.lv_area)
    private ListView mProvinceListView;
    private ListViewDataAdapter<AreaEntity> mProvinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("选择省份");
        setContentView(R.layout.activity_select_area);
        ViewUtils.inject(this);
        // The adapter must exist before getData runs, because getData appends straight into it.
        initProvinceListView();
        getData();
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

    private void initProvinceListView() {
        mProvinceAdapter = new ListViewDataAdapter<AreaEntity>();
        mProvinceAdapter.setViewHolderClass(this, SelectAreaListViewHolder.class);
        mProvinceListView.setAdapter(mProvinceAdapter);
    }

    private void getData() {
        CityDbDao<Object> dbDao = new CityDbDao<Object>(context);
        // Asks only for the ProName and ProSort columns, with every further query argument left
        // null.
        List<Map<String, String>> maps = dbDao.queryMulti("T_Province", new String[]{"ProName","ProSort"}, null, null, null, null, null, null);
        for (int i = 0; i < maps.size(); i++) {
            Map<String, String> map = maps.get(i);
            // ProSort becomes the entity's first argument and ProName its second, typed PROVINCE;
            // an empty result leaves the list empty.
            AreaEntity provinceEntity = new AreaEntity(map.get("ProSort"), map.get("ProName"), AreaEntity.AreaType.PROVINCE);
            mProvinceAdapter.append(provinceEntity);
        }
    }

}
