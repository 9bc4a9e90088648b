/*
 * Lists the cities of one province, using the "provinceId" passed in the launching bundle. getData
 * runs one query on the local T_City table filtered by ProID. Each row becomes a CITY-type
 * AreaEntity, appended to an adapter that shows it through SelectAreaListViewHolder.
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
 * 选择城市页面
 *
 */
public class SelectCityActivity extends BaseActivity {
    private String provinceId;
    @ViewInject(R.id.lv_area)
    private ListView mCityListView;
    private ListViewDataAdapter<AreaEntity> mCityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("选择城市");
        setContentView(R.layout.activity_select_area);
        ViewUtils.inject(this);

         // This must be read before getData, which binds it as the query's only argument.
         provinceId = getTextFromBundle("provinceId");
        initCityListView();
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

    private void initCityListView() {
        mCityAdapter = new ListViewDataAdapter<AreaEntity>();
        mCityAdapter.setViewHolderClass(this, SelectAreaListViewHolder.class);
        mCityListView.setAdapter(mCityAdapter);
    }

    private void getData() {
        CityDbDao<Object> dbDao = new CityDbDao<Object>(context);
        // Asks only for the CityName and CitySort columns, and "ProID = ?" is bound to provinceId.
        // If no row matches, the list stays empty.
        List<Map<String, String>> maps = dbDao.queryMulti("T_City", new String[]{"CityName","CitySort"}, "ProID = ?", new String[] { provinceId }, null, null, null, null);
        for (int i = 0; i < maps.size(); i++) {
           Map<String, String> map = maps.get(i);
            String  name= map.get("CityName");
            String sort = map.get("CitySort");
            // CitySort is passed as the first constructor argument and CityName as the second;
            // rows are appended in the order the query returns them.
            AreaEntity cityEntity = new AreaEntity(sort, name, AreaEntity.AreaType.CITY);
            mCityAdapter.append(cityEntity);
        }

    }

}
