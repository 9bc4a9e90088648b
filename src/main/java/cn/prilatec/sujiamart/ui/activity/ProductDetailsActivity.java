/*
 * Shows the detail screen for one product. onCreate builds a right-hand overlay drawer for options
 * and quantity, wires the title bar, binds the injected views and reads the product id from the
 * launch bundle. It then fills the browse history from the local database, starts a cacheable
 * detail request and loads the introduction page into a WebView. A successful response is parsed
 * into productDetailsEntity, which feeds the header texts, image banner, both product lists and
 * one option selector per option, and the product is then written to browse history. Option picks
 * arrive through onListItemClick as a JSON string that the drawer's add-to-cart button sends with
 * the quantity.
 */
package cn.prilatec.sujiamart.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.adapter.ProductDetailsHorizontalRecyclerViewAdapter;
import cn.prilatec.sujiamart.adapter.ProductDetailsSliderBanner;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.db.DbDao;
import cn.prilatec.sujiamart.db.table.BrowseHistoryTable;
import cn.prilatec.sujiamart.engine.CommonFunctions;
import cn.prilatec.sujiamart.entity.ProductDetailsEntity;
import cn.prilatec.sujiamart.entity.ProductDetailsImagesEntity;
import cn.prilatec.sujiamart.entity.ProductDetailsOptionEntity;
import cn.prilatec.sujiamart.entity.ProductDetailsOptionValueEntity;
import cn.prilatec.sujiamart.entity.ProductDetailsRelatedProductsEntity;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.holder.BrowseHistoryListViewHolder;
import cn.prilatec.sujiamart.holder.RelatedProductsGridViewHolder;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.task.CacheAbleHttpRequestTask;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;
import cn.prilatec.sujiamart.utils.CommonUtils;
import cn.prilatec.sujiamart.widget.CompatibleGridViewWithScrollview;
import cn.prilatec.sujiamart.widget.SpecificationItem;
import cn.prilatec.sujiamart.widget.banner.SliderBanner;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.holder.ListViewDataAdapter;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own detail request and for option selections from the
 * SpecificationItem views it creates.
 */
public class ProductDetailsActivity extends BaseActivity implements OnCacheAbleRequestSuccessListener, OnRequestSuccessListener<JsonData>, OnCacheDataListener, OnListItemClickListener<Map<String, String>> {

    /**
     * Horizontal "maybe like" list, refilled from the congeneric products of each parsed response.
     */
    private ProductDetailsHorizontalRecyclerViewAdapter mMaybeLikeAdapter;
    /**
     * Browse history rows, loaded once in onCreate from the database, newest first.
     */
    private ListViewDataAdapter<BrowseHistoryTable> mBrowseHistoryAdapter;
    /**
     * Related products grid, refilled from the products array of each parsed response.
     */
    private ListViewDataAdapter<ProductDetailsRelatedProductsEntity> mRelatedProductsAdapter;

    @ViewInject(R.id.tv_title)
    private TextView mProductNameTextView;// 产品名字
    @ViewInject(R.id.tv_price)
    private TextView mPriceTextView;// 价格
    @ViewInject(R.id.tv_old_price)
    private TextView mOldPriceTextView;// 原价
    @ViewInject(R.id.tv_stock)
    private TextView mStockTextView;// 库存
    @ViewInject(R.id.tv_sold)
    private TextView mSoldTextView;// 销量
    @ViewInject(R.id.tv_assess_count)
    private TextView mAssessCountTextView;// 评价数目
    @ViewInject(R.id.tv_assess_percent)
    private TextView mAssessPercentTextView;// 评价百分比
    @ViewInject(R.id.img_collect)
    private ImageView mCollectImageView;// 收藏
    @ViewInject(R.id.lv_browse_history)
    private ListView mBrowseHistoryListView;// 浏览历史listview
    @ViewInject(R.id.gv_related)
    private CompatibleGridViewWithScrollview mRelatedGridViewWithScrollview;
    @ViewInject(R.id.wb_product_details_content)
    private WebView mProductDetailsContentView;// 商品内容
    @ViewInject(R.id.rcv_maybe_like)
    private RecyclerView mMaybeLikeRecyclerView;
    @ViewInject(R.id.slider_banner)
    private SliderBanner sliderBanner;// 商品轮播图
    @ViewInject(R.id.rl_filter)
    private RelativeLayout mFilterRelativeLayout;// 筛选
    @ViewInject(R.id.rl_browse_history)
    private RelativeLayout mBrowseHistoryRelativeLayout;// 浏览历史

    //选中商品规格
    private List<Map<String, String>> selectOptionList = new ArrayList<>();
    /**
     * JSON text mapping each chosen option id to its chosen value id, rebuilt on every pick and
     * sent by the drawer's add-to-cart request; it stays null until the first pick.
     */
    private String selectOption;

    /**
     * Raw images array kept from the last parse because the banner plays JsonData rather than the
     * parsed image list.
     */
    private JsonData imagesJsonData;

    /**
     * Null until the first successful response, so the rating and favorite clicks check it before
     * use.
     */
    private ProductDetailsEntity productDetailsEntity;

    private String mProductId;// 产品Id

    /**
     * Tab index sent with the home event; the cart button passes the literal 3 instead.
     */
    public static final int TAB_MAIN = 0;

    // 规格menudrawer
    private MenuDrawer menuDrawer;
    /**
     * Container inside the drawer view; setDataToSpecification appends one SpecificationItem to it
     * per option.
     */
    private LinearLayout mSpecificationRootLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because only this call is handed the activity layout id, and the findViewById
        // calls in initTitleBar and the injection below rely on that layout already being in
        // place.
        initMenuDrawer();
        initTitleBar();
        ViewUtils.inject(this);

        // The id is read before any loading because getData, loadDataForWebView and the
        // add-to-cart request all use it.
        mProductId = getTextFromBundle("productId");
        initBrowseHistory();
        initHorizontalRecyclerView();
        initRelatedProductsGridView();

        getData();
        loadDataForWebView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onResume and onPause are paired so each visit to this
        // screen is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // -------------------------------MenuDrawer----------------------------//
    private void initMenuDrawer() {
        // The drawer content is inflated without a parent because createMenuDrawer attaches it at
        // the end of this method.
        View menuView = View.inflate(context, R.layout.view_specification_menudrawer, null);
        mSpecificationRootLinearLayout = (LinearLayout) menuView.findViewById(R.id.ll_specification_root);
        final Button mAddCartButton = (Button) menuView.findViewById(R.id.btn_add_cart_menudrawer);
        final Button mReduceButton = (Button) menuView.findViewById(R.id.btn_reduce);
        final Button mPlusButton = (Button) menuView.findViewById(R.id.btn_plus);
        final TextView mCountTextView = (TextView) menuView.findViewById(R.id.tv_count);

        mReduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is parsed back from the label on each press; reduce stops at 1, so 3
                // becomes 2 but 1 stays 1.
                int count = StringUtils.toInt(mCountTextView.getText().toString().trim());
                if (count > 1)
                    count--;
                mCountTextView.setText(String.valueOf(count));
            }
        });

        mPlusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = StringUtils.toInt(mCountTextView.getText().toString().trim());
                // Plus has no upper bound here; the stock figure is not consulted.
                count++;
                mCountTextView.setText(String.valueOf(count));
            }
        });

        mAddCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the product id, the count label text and the current selectOption string
                // exactly as they stand at the moment of the click.
                SimpleRequestTask.getInstance().addCartData(ProductDetailsActivity.this, mProductId, mCountTextView.getText().toString().trim(), selectOption, new OnSimpleRequestSuccessListener() {

                    @Override
                    public void onSimpleRequestSuccess(JsonData jsonData) {
                        // A flag of "1" closes the drawer and refreshes the cart count; the server
                        // message is shown whether or not the flag matched.
                        if (jsonData.optString("flag").equals("1")) {
                            menuDrawer.toggleMenu();
                            getCartCount();
                        }
                        ToastUtils.show(context, jsonData.optString("mess"));
                    }
                }, new OnSimpleRequestFailedListener() {

                    @Override
                    public void onSimpleRequestFailed(FailData failData) {
                        ToastUtils.show(context, "添加失败");
                    }
                });
            }
        });

        // menuDrawer is assigned last, but the listeners above only use it once clicked, which can
        // happen only after this line has run.
        menuDrawer = CommonFunctions.createMenuDrawer(this, R.layout.activity_product_details, menuView, MenuDrawer.Type.OVERLAY, Position.RIGHT, 0.8f);
    }

    private void initBrowseHistory() {
        mBrowseHistoryAdapter = new ListViewDataAdapter<>();
        mBrowseHistoryAdapter.setViewHolderClass(this, BrowseHistoryListViewHolder.class);
        mBrowseHistoryListView.setAdapter(mBrowseHistoryAdapter);

        // Results sorted DESC; a null or empty result leaves the adapter with no rows rather than
        // calling replace.
        List<BrowseHistoryTable> mBrowseHistoryDatas = new DbDao<BrowseHistoryTable>().queryAllInfo(context, DbDao.SortMode.DESC, BrowseHistoryTable.class);
        if (mBrowseHistoryDatas != null && mBrowseHistoryDatas.size() > 0) {
            mBrowseHistoryAdapter.replace(mBrowseHistoryDatas);
        }
    }

    private void initTitleBar() {
        final ImageView mBackImageView = (ImageView) findViewById(R.id.img_back);
        final ImageView mHistoryImageView = (ImageView) findViewById(R.id.img_history);
        final ImageView mFilterImageView = (ImageView) findViewById(R.id.img_filter);

        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHistoryImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShown decides the direction, so each tap toggles the panel open or closed.
                if (mBrowseHistoryRelativeLayout.isShown()) {
                    CommonUtils.collapsingAnimation(mBrowseHistoryRelativeLayout);
                } else {
                    // History expands to the screen height minus 45dp; for example a 1920px screen
                    // at density 3 gives 1920 - 135 = 1785px.
                    CommonUtils.expandingAnimation(mBrowseHistoryRelativeLayout, (ScreenUtils.getScreenHeight(context) - (int) ScreenUtils.dpToPx(context, 45)));
                }
            }
        });

        mFilterImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFilterRelativeLayout.isShown()) {
                    CommonUtils.collapsingAnimation(mFilterRelativeLayout);
                } else {
                    // The filter panel expands only to a 45dp strip.
                    CommonUtils.expandingAnimation(mFilterRelativeLayout, (int) ScreenUtils.dpToPx(context, 45));
                }
            }
        });
    }

    private void initView() {
        mProductNameTextView.setText(productDetailsEntity.getName());
        // The current price shows the special price, and the struck-through old price shows the
        // regular price; because parsing copies price into special when there is no special, both
        // can show the same number.
        mPriceTextView.setText(productDetailsEntity.getSpecial());
        mOldPriceTextView.setText(productDetailsEntity.getPrice());
        CommonUtils.addLineThrough(mOldPriceTextView);
        mStockTextView.setText(productDetailsEntity.getQuantity());
        mSoldTextView.setText(productDetailsEntity.getSale_count());
        mAssessCountTextView.setText(productDetailsEntity.getReview_total());
        // The rating must be integer text; it is scaled by 20 into a percent, so "4" shows as
        // "80%".
        mAssessPercentTextView.setText(Integer.parseInt(productDetailsEntity.getRating()) * 20 + "%");
        // Only "0" and "1" change the icon; any other wishlist value leaves the layout's default
        // image.
        if (productDetailsEntity.getWishlist().equals("0")) {
            mCollectImageView.setImageResource(R.drawable.button_collection_grey);
        } else if (productDetailsEntity.getWishlist().equals("1")) {
            mCollectImageView.setImageResource(R.drawable.button_collection_red);
        }
    }

    // -------------------------------Horizontal RecyclerView----------------------------//
    private void initHorizontalRecyclerView() {
        // The list's size does not depend on its adapter's contents, which setHasFixedSize lets
        // RecyclerView assume.
        mMaybeLikeRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // A horizontal LinearLayoutManager scrolls the items sideways in a single row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMaybeLikeRecyclerView.setLayoutManager(mLayoutManager);

        mMaybeLikeAdapter = new ProductDetailsHorizontalRecyclerViewAdapter();
        mMaybeLikeRecyclerView.setAdapter(mMaybeLikeAdapter);
    }

    private void initRelatedProductsGridView() {
        mRelatedProductsAdapter = new ListViewDataAdapter<>();
        mRelatedProductsAdapter.setViewHolderClass(this, RelatedProductsGridViewHolder.class);

        mRelatedGridViewWithScrollview.setAdapter(mRelatedProductsAdapter);
    }

    // 图片轮播
    private void setDataToSliderBanner() {
        // A new banner wrapper is built around the same SliderBanner view on each call, with the
        // raw images JSON stored by the last parse.
        ProductDetailsSliderBanner productDetailsSliderBanner = new ProductDetailsSliderBanner(sliderBanner);
        productDetailsSliderBanner.play(imagesJsonData, false);
    }

    // 规格设置
    public void setDataToSpecification() {
        List<ProductDetailsOptionEntity> options = productDetailsEntity.getOptionList();
        // Products without options leave the drawer with only the quantity and add-to-cart
        // controls.
        if (options == null || options.size() <= 0) {
            return;
        }

        for (ProductDetailsOptionEntity option : options) {
            SpecificationItem specificationItem = new SpecificationItem(context);
            specificationItem.setSpecificationTitle(option.getName());
            specificationItem.setSpecificationContent(option);
            // Registering this activity means each pick in any option row reaches onListItemClick.
            specificationItem.setOnListItemSelectListener(this);
            mSpecificationRootLinearLayout.addView(specificationItem);
        }
    }

    // 加载webView
    @SuppressLint("SetJavaScriptEnabled")
    public void loadDataForWebView() {
        // JavaScript is enabled for the introduction page; the annotation only silences the lint
        // warning about it.
        mProductDetailsContentView.getSettings().setJavaScriptEnabled(true);
        // The product id is appended with "&", so the constant must already carry a query string.
        String url = Url.PRODUCT_DETAILS_INTRODUCE + "&product_id=" + mProductId;
        mProductDetailsContentView.loadUrl(url);
    }

    // 获取数据
    private void getData() {
        // This activity is passed for all three listener roles; of those callbacks, only
        // onCacheAbleRequestSuccess acts on the data in this class.
        CacheAbleHttpRequestTask.getInstance().getProductDetails(this, mProductId, this, this, this);
    }

    @Override
    public void onCacheData(JsonData data, boolean outOfDate) {
    }

    @Override
    public void onRequestSuccess(JsonData resultData) {
    }

    @Override
    public void onCacheAbleRequestSuccess(JsonData jsonData) {

        // Parsing must run first because it sets productDetailsEntity, which every step below
        // reads.
        parseProductDetailsInfo(jsonData);

        initView();
        setDataToSliderBanner();
        // replace swaps the whole list content in each adapter, so a second response replaces the
        // items shown rather than adding to them.
        mRelatedProductsAdapter.replace(productDetailsEntity.getProducts());
        mMaybeLikeAdapter.replace(productDetailsEntity.getCongenericProducts());
        setDataToSpecification();

        // 添加最近浏览历史
        new DbDao<BrowseHistoryTable>().insertOne(context, new BrowseHistoryTable(productDetailsEntity.getProduct_id(), productDetailsEntity.getName(), productDetailsEntity.getImage(), productDetailsEntity.getPrice()));
    }

    private void parseProductDetailsInfo(JsonData jsonData) {
        if (jsonData == null) {
            return;
        }

        String wishlist = jsonData.optString("wishlist");
        String rating = jsonData.optString("rating");
        String product_id = jsonData.optString("product_id");
        String review_total = jsonData.optString("review_total");
        String name = jsonData.optString("name");
        String manufacturer = jsonData.optString("manufacturer");
        String sale_count = jsonData.optString("sale_count");
        String quantity = jsonData.optString("quantity");
        String stock = jsonData.optString("stock");
        String image = jsonData.optString("image");
        String price = jsonData.optString("price");
        String special = jsonData.optString("special");
        String description = jsonData.optString("description");

        // Falls back to the regular price when special is empty or the text "null" or "false"; for
        // example special "false" with price "99.00" makes special "99.00".
        if (StringUtils.isEmpty(special) || special.equals("null") || special.equals("false"))
            special = price;

        // Kept in a field for the banner as well as being parsed into the images list below.
        imagesJsonData = jsonData.optJson("images");
        JsonData optionsJsonData = jsonData.optJson("options");
        JsonData productsJsonData = jsonData.optJson("products");
        JsonData congeneric_productsJsonData = jsonData.optJson("congeneric_products");

        // The same index is reused by the top-level loops; the nested option value loop uses its
        // own j.
        int i;

        // 商品图片
        List<ProductDetailsImagesEntity> images = new ArrayList<>();
        if (imagesJsonData != null && imagesJsonData.length() > 0) {
            // Each image is read by position and becomes a popup and thumb pair.
            for (i = 0; i < imagesJsonData.length(); i++) {
                JsonData imagesObj = imagesJsonData.optJson(i);
                String popup = imagesObj.optString("popup");
                String thumb = imagesObj.optString("thumb");

                ProductDetailsImagesEntity imagesEntity = new ProductDetailsImagesEntity(popup, thumb);
                images.add(imagesEntity);
            }
        }

        // 规格
        List<ProductDetailsOptionEntity> optionList = new ArrayList<>();
        if (optionsJsonData != null && optionsJsonData.length() > 0) {
            for (i = 0; i < optionsJsonData.length(); i++) {
                JsonData optionsObj = optionsJsonData.optJson(i);
                String product_option_id = optionsObj.optString("product_option_id");
                String option_id = optionsObj.optString("option_id");
                String option_name = optionsObj.optString("name");
                String type = optionsObj.optString("type");
                String required = optionsObj.optString("required");

                // 规格详情
                List<ProductDetailsOptionValueEntity> optionValueList = new ArrayList<>();
                // Each option carries its own option_value array; when it is missing or empty the
                // option gets an empty value list.
                JsonData optionValueJsonData = optionsObj.optJson("option_value");
                if (optionValueJsonData != null && optionValueJsonData.length() > 0) {
                    for (int j = 0; j < optionValueJsonData.length(); j++) {
                        JsonData optionValueObj = optionValueJsonData.optJson(j);
                        String product_option_value_id = optionValueObj.optString("product_option_value_id");
                        String option_value_id = optionValueObj.optString("option_value_id");
                        String option_value_name = optionValueObj.optString("name");
                        String option_value_image = optionValueObj.optString("image");
                        String option_value_price = optionValueObj.optString("price");
                        String price_prefix = optionValueObj.optString("price_prefix");

                        ProductDetailsOptionValueEntity optionValueEntity = new ProductDetailsOptionValueEntity(product_option_value_id, option_value_id, option_value_name, option_value_image, option_value_price, price_prefix);
                        optionValueList.add(optionValueEntity);
                    }
                }

                // The value list is passed before required, matching the entity constructor's
                // order.
                ProductDetailsOptionEntity optionEntity = new ProductDetailsOptionEntity(product_option_id, option_id, option_name, type, optionValueList, required);
                optionList.add(optionEntity);
            }
        }

        // 相关商品
        List<ProductDetailsRelatedProductsEntity> products = new ArrayList<>();
        // Related and congeneric products read the same six keys into the same entity type.
        if (productsJsonData != null && productsJsonData.length() > 0) {
            for (i = 0; i < productsJsonData.length(); i++) {
                JsonData productsObj = productsJsonData.optJson(i);
                String related_product_id = productsObj.optString("product_id");
                String related_image = productsObj.optString("image");
                String related_name = productsObj.optString("name");
                String related_price = productsObj.optString("price");
                String price_special = productsObj.optString("price_special");
                String related_sale_count = productsObj.optString("sale_count");

                ProductDetailsRelatedProductsEntity relatedProductsEntity = new ProductDetailsRelatedProductsEntity(related_product_id, related_image, related_name, related_price, price_special, related_sale_count);
                products.add(relatedProductsEntity);
            }
        }

        // 其他相似产品
        List<ProductDetailsRelatedProductsEntity> congenericProducts = new ArrayList<>();
        if (congeneric_productsJsonData != null && congeneric_productsJsonData.length() > 0) {
            for (i = 0; i < congeneric_productsJsonData.length(); i++) {
                JsonData congeneric_productsObj = congeneric_productsJsonData.optJson(i);
                String related_product_id = congeneric_productsObj.optString("product_id");
                String related_image = congeneric_productsObj.optString("image");
                String related_name = congeneric_productsObj.optString("name");
                String related_price = congeneric_productsObj.optString("price");
                String price_special = congeneric_productsObj.optString("price_special");
                String related_sale_count = congeneric_productsObj.optString("sale_count");

                ProductDetailsRelatedProductsEntity relatedProductsEntity = new ProductDetailsRelatedProductsEntity(related_product_id, related_image, related_name, related_price, price_special, related_sale_count);
                congenericProducts.add(relatedProductsEntity);
            }
        }

        // The entity is replaced whole on each parse, so nothing from an earlier response is kept
        // in it.
        productDetailsEntity = new ProductDetailsEntity(wishlist, rating, product_id, review_total, name, manufacturer, sale_count, quantity, stock, image, images, price, special, optionList, description, products, congenericProducts);
    }

    @Override
    public void onListItemClick(Map<String, String> itemData) {
        // Each item map carries an "option" id and an "optionValue" id from the SpecificationItem
        // that was tapped.
        LogUtils.i("选中商品选项原始数据：" + (itemData.toString()));

        JSONObject object = new JSONObject();
        // The first pick ever goes straight into the list and the JSON is built from it alone.
        if (selectOptionList.size() <= 0) {
            selectOptionList.add(itemData);
            for (int i = 0; i < selectOptionList.size(); i++) {
                Map<String, String> selectItemData = selectOptionList.get(i);
                String optionId = selectItemData.get("option");
                String optionValueId = selectItemData.get("optionValue");

                try {
                    // A JSONException here is printed and only that pair is left out of the JSON.
                    object.put(optionId, optionValueId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            selectOption = object.toString();
            LogUtils.i("选中商品选项：" + (selectOption));

            return;
        }

        // The rest keeps at most one entry per option id: a matching entry is removed before the
        // new one is appended. For example, picks 5→12, 7→21, then 5→13 leave the list as 7→21,
        // 5→13, and selectOption holds "7":"21" and "5":"13".
        Boolean optionExists = false;
        int existingIndex = 0;
        String option = itemData.get("option");
        for (int i = 0; i < selectOptionList.size(); i++) {
            String selectedOption = selectOptionList.get(i).get("option");
            // The incoming option id must not be null, since equals is called on it.
            if (option.equals(selectedOption)) {
                optionExists = true;
                existingIndex = i;
                break;
            }
        }
        if (optionExists) {
            selectOptionList.remove(existingIndex);
        }
        selectOptionList.add(itemData);

        // The JSON is rebuilt from the whole list, so a replaced value never lingers in
        // selectOption.
        for (int i = 0; i < selectOptionList.size(); i++) {
            Map<String, String> selectItemData = selectOptionList.get(i);
            String optionId = selectItemData.get("option");
            String optionValueId = selectItemData.get("optionValue");

            try {
                object.put(optionId, optionValueId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        selectOption = object.toString();
        LogUtils.i("选中商品选项：" + selectOption);
    }

    /**
     * xUtils binds this handler to the listed view ids during ViewUtils.inject.
     */
    @OnClick({R.id.btn_add_cart, R.id.rl_specification, R.id.rl_assess, R.id.rl_home, R.id.rl_collect, R.id.rl_cart, R.id.rl_search })
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_specification://规格
                // The options row and the add-to-cart button both only toggle the drawer; the
                // drawer's own button makes the cart request.
                menuDrawer.toggleMenu();
                break;
            case R.id.rl_assess://商品评价
                // The details arrive asynchronously, so a tap before the response is ignored.
                if (productDetailsEntity == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("productName", productDetailsEntity.getName());
                bundle.putString("productId", productDetailsEntity.getProduct_id());
                // The same rating × 20 percent as initView, passed on so the ratings screen can
                // show it.
                bundle.putString("assessPercent", Integer.parseInt(productDetailsEntity.getRating()) * 20 + "%");
                openActivity(ProductAssessActivity.class, bundle);
                break;
            case R.id.rl_collect://收藏商品
                if (productDetailsEntity == null) {
                    break;
                }
                SimpleRequestTask.getInstance().addCollect(ProductDetailsActivity.this, productDetailsEntity.getProduct_id(), new OnSimpleRequestSuccessListener() {

                    @Override
                    public void onSimpleRequestSuccess(JsonData jsonData) {
                        if (jsonData != null) {
                            // Success only turns the icon red; nothing here turns it grey again.
                            if (jsonData.optString("flag").equals("1")) {
                                mCollectImageView.setImageResource(R.drawable.button_collection_red);
                            }
                            ToastUtils.show(context, jsonData.optString("mess"));
                        }
                    }
                }, new OnSimpleRequestFailedListener() {

                    @Override
                    public void onSimpleRequestFailed(FailData failData) {
                        ToastUtils.show(context, "收藏失败");
                    }
                });
                break;
            case R.id.rl_home:
                // The tab event is sent before HomeActivity opens, so the home screen can switch
                // to that tab.
                EventFactory.sendTransitionHomeTab(TAB_MAIN);
                openActivity(HomeActivity.class);
                break;

            case R.id.rl_cart:
                // Same as home, but with tab index 3 for the cart button.
                EventFactory.sendTransitionHomeTab(3);
                openActivity(HomeActivity.class);
                break;

            case R.id.rl_search:
                openActivity(SearchActivity.class);
                break;

            case R.id.btn_add_cart://加入购物车
                menuDrawer.toggleMenu();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        int drawerState = menuDrawer.getDrawerState();
        // Back first closes a drawer that is open or still opening, and only otherwise leaves the
        // screen.
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            menuDrawer.closeMenu();
            return;
        }
        super.onBackPressed();
    }
}
