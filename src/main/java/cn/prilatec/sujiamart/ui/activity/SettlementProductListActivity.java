/*
 * Lists the products chosen for settlement. onCreate takes the serializable list passed under
 * selectProducts, and the adapter renders each entry with the settlement product holder. Page
 * timing for analytics is reported in onResume and onPause.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.CartProductsEntity;
import cn.prilatec.sujiamart.holder.SettlementProductsListviewHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.functions.holder.ListViewDataAdapter;

import java.util.List;

/**
 * 结算商品清单
 *
 */

public class SettlementProductListActivity extends BaseActivity {
    @ViewInject(R.id.lv_product_list)
    private ListView mProductListView;

    /**
     * Held as plain objects because the bundle yields an untyped list; each element is cast back
     * to CartProductsEntity before it is appended.
     */
    private List<Object> mCartProductsEntities;
    private ListViewDataAdapter<CartProductsEntity> mProductListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("商品清单");
        setContentView(R.layout.activity_settlement_products_list);
        ViewUtils.inject(this);
        mCartProductsEntities = getSerializableDataFromBundle("selectProducts");
        initProductListView();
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

    private void initProductListView() {
        mProductListAdapter = new ListViewDataAdapter<CartProductsEntity>();
        mProductListAdapter.setViewHolderClass(this, SettlementProductsListviewHolder.class);
        mProductListView.setAdapter(mProductListAdapter);
        // A null or empty list leaves the adapter empty. An element of any other type would throw
        // a ClassCastException at the cast below.
        if (mCartProductsEntities != null && mCartProductsEntities.size() > 0) {
            for (Object object : mCartProductsEntities) {
                CartProductsEntity productsEntity = (CartProductsEntity) object;
                mProductListAdapter.append(productsEntity);
            }
        } else {
            return;
        }

    }
}
