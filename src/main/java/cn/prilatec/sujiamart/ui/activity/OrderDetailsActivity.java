/*
 * Shows the products of one order. onCreate reads the order id from the bundle, binds an empty
 * adapter to the list and sends getOrderDetails with this activity as both listeners. A reply with
 * flag "1" and a non-empty "products" array appends one OrderDetailsProductsEntity per element. A
 * failed request shows a toast, while any other reply leaves the list empty without a message.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.OrderDetailsProductsEntity;
import cn.prilatec.sujiamart.holder.OrderDetailsListviewHolder;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

public class OrderDetailsActivity extends BaseActivity implements OnSimpleRequestFailedListener,
        OnSimpleRequestSuccessListener {

    @ViewInject(R.id.lv_order_details)
    private ListView mOrderDetailsListView;

    private ListViewDataAdapter<OrderDetailsProductsEntity> mOrderDetailsAdapter;

    /**
     * Read from the "orderId" bundle extra in onCreate before getData sends it.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("订单详情");
        setContentView(R.layout.activity_order_details);
        ViewUtils.inject(this);
        mOrderId = getTextFromBundle("orderId");
        initOrderDetailsListView();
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

    private void initOrderDetailsListView() {
        mOrderDetailsAdapter = new ListViewDataAdapter<OrderDetailsProductsEntity>();
        mOrderDetailsAdapter.setViewHolderClass(this, OrderDetailsListviewHolder.class);
        // Attached here while still empty; parseOrderDetailsInfo only appends to it.
        mOrderDetailsListView.setAdapter(mOrderDetailsAdapter);
    }

    private void getData() {
        SimpleRequestTask.getInstance().getOrderDetails(this, mOrderId, this, this);
    }

    @Override
    public void onSimpleRequestSuccess(JsonData jsonData) {
        parseOrderDetailsInfo(jsonData);
    }

    @Override
    public void onSimpleRequestFailed(FailData failData) {
        ToastUtils.show(context, "获取数据失败 ！");
    }

    /**
     * Never clears the adapter, so each successful reply adds its products after any already
     * listed. With the single request from onCreate, the list holds one reply's products.
     */
    private void parseOrderDetailsInfo(JsonData jsonData) {
        if (jsonData != null) {
            if (jsonData.optString("flag").equals("1")) {
                JsonData productsData = jsonData.optJson("products");

                // A missing or empty "products" entry and a flag other than "1" are both ignored
                // without a message. A request failure, by contrast, shows a toast.
                if (productsData != null) {
                    if (productsData.length() > 0) {
                        for (int i = 0; i < productsData.length(); i++) {
                            JsonData productsObj = productsData.optJson(i);
                            // Six fields are read as strings and passed in constructor order:
                            // product_id, name, model, quantity, price, total.
                            String product_id = productsObj.optString("product_id");
                            String name = productsObj.optString("name");
                            String model = productsObj.optString("model");
                            String quantity = productsObj.optString("quantity");
                            String price = productsObj.optString("price");
                            String total = productsObj.optString("total");
                            OrderDetailsProductsEntity orderDetailsProductsEntity = new OrderDetailsProductsEntity(
                                    product_id, name, model, quantity, price, total);
                            mOrderDetailsAdapter.append(orderDetailsProductsEntity);
                        }
                    }
                }

            }
        }
    }
}
