/*
 * Shows the zones of one city in a list. onCreate reads the city id passed in the bundle, builds
 * the list adapter, then loads every T_Zone row with that CityID from the local city database and
 * appends each one as a zone entry. Page timing for MobclickAgent analytics is reported in
 * onResume and onPause.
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
 * 所属区域
 *
 */
public class SelectZoneActivity extends BaseActivity {
    @ViewInject(R.id.lv_area)
    private ListView mZoneListView;
    private ListViewDataAdapter<AreaEntity> mZoneAdapter;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("选择地区");
        setContentView(R.layout.activity_select_area);
        // Injection runs after setContentView, because the annotated list view is looked up in the
        // layout that was just set.
        ViewUtils.inject(this);
        cityId = getTextFromBundle("cityId");
        // The adapter must exist before getData runs, because getData appends each row to it.
        initZoneListView();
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

    private void initZoneListView() {
        mZoneAdapter = new ListViewDataAdapter<AreaEntity>();
        mZoneAdapter.setViewHolderClass(this, SelectAreaListViewHolder.class);
        mZoneListView.setAdapter(mZoneAdapter);
    }

    private void getData() {
        // Selects ZoneName and ZoneID for rows whose CityID equals the id from the bundle; if no
        // row matches, the loop does nothing and the list stays empty.
        List<Map<String,String>>maps= new CityDbDao<String>(context).queryMulti("T_Zone",new String[]{"ZoneName","ZoneID"},"CityID = ?",new String[]{cityId},null,null,null,null);
        for (int i=0;i<maps.size();i++){
            Map<String,String> map=maps.get(i);
            String name=map.get("ZoneName");
            String id=map.get("ZoneID");
            AreaEntity zoneEntity = new AreaEntity(id, name, AreaEntity.AreaType.ZONE);
            mZoneAdapter.append(zoneEntity);
        }
    }

}
