/*
 * Exercises the search, category, results-list, cart and recommendation screens through
 * Robolectric activities fed by the shop server. Static helpers read list contents by building
 * each row from the adapter, unwrapping any HeaderViewListAdapter first. Other helpers read the
 * chip texts of a flow layout and simulate typing, sorting and clicks. Each action helper ends
 * with settle() so that asynchronous loads and callbacks finish before the assertions run. Several
 * tests open and close one activity over another to check that a list keeps its filter, listeners
 * and cart animation afterwards.
 */
package cn.prilatec.sujiamart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.ui.activity.ClassifyActivity;
import cn.prilatec.sujiamart.ui.activity.HomeActivity;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;
import cn.prilatec.sujiamart.ui.activity.RecommendActivity;
import cn.prilatec.sujiamart.ui.activity.RegisterActivity;
import cn.prilatec.sujiamart.ui.activity.SearchActivity;
import cn.prilatec.sujiamart.ui.activity.SearchHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends ShopAppTest {

    static Intent extra(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    /**
     * A ListView with a footer wraps its adapter in HeaderViewListAdapter. Unwrapping it makes
     * counts and positions refer only to data rows, so ten results plus a footer count as 10, not
     * 11.
     */
    static Adapter adapter(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Builds a new row view with no convertView instead of reading an on-screen child. This works
     * for rows that were never laid out, and clicks on the row still reach the listeners the
     * adapter set up.
     */
    static View row(AdapterView<?> list, int i) {
        return adapter(list).getView(i, null, list);
    }

    /**
     * Rows of the category lists are plain TextViews and are read directly; any other row is read
     * through its tv_title view.
     */
    static List<String> titles(Activity a, int listId) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View v = row(list, i);
            l.add(v instanceof TextView ? ((TextView) v).getText().toString() : text(v, R.id.tv_title));
        }
        return l;
    }

    /**
     * Reads btn_flow from each child in order. In the history flow the last child is the
     * clear-history chip, so an empty history yields an empty list.
     */
    static List<String> chips(Activity a, int flowId) {
        ViewGroup flow = (ViewGroup) a.findViewById(flowId);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) l.add(text(flow.getChildAt(i), R.id.btn_flow));
        return l;
    }

    /**
     * The word must be one of the current chips, because its index in chips() selects the child to
     * click.
     */
    static void tapChip(Activity a, int flowId, String word) throws Exception {
        ViewGroup flow = (ViewGroup) a.findViewById(flowId);
        flow.getChildAt(chips(a, flowId).indexOf(word)).findViewById(R.id.btn_flow).performClick();
        settle();
    }

    /**
     * search_et is a container whose first child is the text field and whose second child is the
     * search button.
     */
    static void search(Activity a, String word) throws Exception {
        ViewGroup box = (ViewGroup) a.findViewById(R.id.search_et);
        ((TextView) box.getChildAt(0)).setText(word);
        box.getChildAt(1).performClick();
        settle();
    }

    /**
     * Reads the last position of the wrapping adapter, which is the footer. Its text is the list's
     * load state, such as 上拉加载更多, 没有更多了 or 暂无数据.
     */
    static String footer(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_search);
        return ((TextView) ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getCount() - 1, null, lv)).getText().toString();
    }

    static void sort(Activity a, int id) throws Exception {
        a.findViewById(id).findViewById(R.id.ll_sort_root).performClick();
        settle();
    }

    /**
     * The badge is taken to be the second child of the target view's parent.
     */
    static TextView badge(View target) {
        return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
    }

    @Test
    public void hotWordAndHistoryChipsOpenTheirSearch() throws Exception {
        // Keeps the controller so that pause and resume can refresh the history flow after
        // returning from a search.
        ActivityController<SearchHistoryActivity> screen = Robolectric.buildActivity(SearchHistoryActivity.class).setup();
        settle();
        SearchHistoryActivity entry = screen.get();
        assertEquals(Arrays.asList("苹果", "坚果", "曲奇", "龙井", "橙汁", "大米"), chips(entry, R.id.flowLayout_hot_search));
        assertEquals(0, chips(entry, R.id.flowLayout_history).size());
        tapChip(entry, R.id.flowLayout_hot_search, "坚果");
        SearchActivity results = next(entry, SearchActivity.class);
        assertEquals(Arrays.asList("开心果", "每日坚果"), titles(results, R.id.lv_search));
        // Resuming shows the new search as a history chip, followed by the clear chip. Tapping
        // that chip must start a search carrying it as the searchText extra.
        screen.pause().resume();
        assertEquals(Arrays.asList("坚果", "清空搜索历史"), chips(entry, R.id.flowLayout_history));
        tapChip(entry, R.id.flowLayout_history, "坚果");
        assertEquals("坚果", shadowOf(entry).getNextStartedActivity().getStringExtra("searchText"));
    }

    @Test
    public void typeAWordAndSearch() throws Exception {
        SearchHistoryActivity entry = start(SearchHistoryActivity.class);
        // A keyword of only spaces is rejected with a toast and opens no results.
        search(entry, "  ");
        assertEquals("请输入搜索关键字!", toast());
        search(entry, "龙井");
        SearchActivity results = next(entry, SearchActivity.class);
        assertEquals(Arrays.asList("西湖龙井"), titles(results, R.id.lv_search));
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndClears() throws Exception {
        // Searches 坚果 and then 苹果 again. The expected history is 坚果 then 苹果, with 苹果 appearing
        // once.
        SearchActivity results = start(SearchActivity.class, extra("searchText", "苹果").putExtra("categoryId", "64"));
        search(results, "坚果");
        assertEquals(Arrays.asList("开心果", "每日坚果"), titles(results, R.id.lv_search));
        search(results, "苹果");
        SearchHistoryActivity entry = start(SearchHistoryActivity.class);
        assertEquals(Arrays.asList("坚果", "苹果", "清空搜索历史"), chips(entry, R.id.flowLayout_history));
        tapChip(entry, R.id.flowLayout_history, "清空搜索历史");
        assertEquals(0, chips(entry, R.id.flowLayout_history).size());
        // A new SearchHistoryActivity also shows no history, so clearing removes the stored
        // history and not only the chips on screen.
        assertEquals(0, chips(start(SearchHistoryActivity.class), R.id.flowLayout_history).size());
    }

    @Test
    public void resultsLoadPageByPage() throws Exception {
        SearchActivity results = start(SearchActivity.class);
        ListView lv = (ListView) results.findViewById(R.id.lv_search);
        // With no filter the first page holds 10 products and the footer offers to load more.
        assertEquals(10, adapter(lv).getCount());
        assertEquals("上拉加载更多", footer(results));
        // Twenty 300-pixel scrolls, each followed by step(), reach the footer and trigger the next
        // page, which holds a single product.
        for (int i = 0; i < 20; i++) {
            lv.scrollListBy(300);
            step();
        }
        settle();
        assertEquals(11, adapter(lv).getCount());
        assertEquals("没有更多了", footer(results));
        assertEquals("西湖龙井", titles(results, R.id.lv_search).get(10));
        // Sorting reloads from the first page (10 rows again) with 西湖龙井 first. A keyword with no
        // match then empties the list and sets the footer to 暂无数据.
        sort(results, R.id.sort_price);
        assertEquals(10, adapter(lv).getCount());
        assertEquals("西湖龙井", titles(results, R.id.lv_search).get(0));
        search(results, "无此商品");
        assertEquals(0, adapter(lv).getCount());
        assertEquals("暂无数据", footer(results));
    }

    @Test
    public void sortButtonsReorderByPriceAndSales() throws Exception {
        SearchActivity results = start(SearchActivity.class, extra("categoryId", "69"));
        assertEquals(Arrays.asList("绿豆糕", "黄油曲奇", "开心果", "每日坚果"), titles(results, R.id.lv_search));
        // Price sort puts 每日坚果 first. The second click on sales volume reverses the order of the
        // first, so repeated clicks toggle the direction.
        sort(results, R.id.sort_price);
        assertEquals(Arrays.asList("每日坚果", "开心果", "黄油曲奇", "绿豆糕"), titles(results, R.id.lv_search));
        sort(results, R.id.sort_sale_volume);
        assertEquals(Arrays.asList("每日坚果", "黄油曲奇", "开心果", "绿豆糕"), titles(results, R.id.lv_search));
        sort(results, R.id.sort_sale_volume);
        assertEquals(Arrays.asList("绿豆糕", "开心果", "黄油曲奇", "每日坚果"), titles(results, R.id.lv_search));
    }

    @Test
    public void brandDrawerFiltersKeepingTheKeyword() throws Exception {
        SearchActivity results = start(SearchActivity.class, extra("searchText", "鲜"));
        // The keyword 鲜 gives 5 results. Brand row 3 is 茶香居, and choosing it narrows the list to
        // that brand's 鲜 product.
        assertEquals(5, titles(results, R.id.lv_search).size());
        click(results, R.id.img_filter);
        ListView brands = (ListView) results.findViewById(R.id.lv_brand);
        assertEquals(Arrays.asList("鲜果园", "好味坊", "坚果铺", "茶香居", "五常农庄"), titles(results, R.id.lv_brand));
        row(brands, 3).performClick();
        settle();
        assertEquals(Arrays.asList("鲜榨橙汁"), titles(results, R.id.lv_search));
        // A new keyword search while the brand filter is set gives 6 results.
        search(results, "果");
        assertEquals(6, titles(results, R.id.lv_search).size());
    }

    // A list opened over this one (product details' search button) takes the holders' static listeners.
    @Test
    public void listKeepsItsBrandFilterAfterAnotherListWasOpenedOverIt() throws Exception {
        // The first list stays paused while a second SearchActivity runs its whole lifecycle.
        // After resuming, the first list's brand row must still filter its own results.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                extra("searchText", "鲜").setClassName("cn.prilatec.sujiamart", SearchActivity.class.getName())).setup();
        settle();
        screen.pause();
        Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
        settle();
        SearchActivity results = screen.resume().get();
        click(results, R.id.img_filter);
        row((ListView) results.findViewById(R.id.lv_brand), 3).performClick();
        settle();
        assertEquals(Arrays.asList("鲜榨橙汁"), titles(results, R.id.lv_search));
    }

    @Test
    public void addToCartFromResults() throws Exception {
        SearchActivity results = start(SearchActivity.class, extra("categoryId", "64"));
        ListView lv = (ListView) results.findViewById(R.id.lv_search);
        assertEquals(Arrays.asList("海南香蕉", "红富士苹果"), titles(results, R.id.lv_search));
        // Row 1 (红富士苹果) has options, so the add is refused with a toast.
        row(lv, 1).findViewById(R.id.img_add_to_cart).performClick();
        settle();
        assertEquals("该商品有更多的选项", toast());
        ViewGroup decor = (ViewGroup) results.getWindow().getDecorView();
        int layers = decor.getChildCount();
        // Row 0 adds directly. During the fly-to-cart animation the decor view holds one extra
        // layer, which is removed after settle. The cart badge then shows 1 and is visible.
        row(lv, 0).findViewById(R.id.img_add_to_cart).performClick();
        assertEquals(layers + 1, decor.getChildCount());
        settle();
        assertEquals("添加成功", toast());
        assertEquals(layers, decor.getChildCount());
        assertEquals("1", badge(results.findViewById(R.id.rl_cart)).getText().toString());
        assertTrue(badge(results.findViewById(R.id.rl_cart)).isShown());
    }

    @Test
    public void categoriesOpenTheirProducts() throws Exception {
        ClassifyActivity classify = start(ClassifyActivity.class);
        assertEquals(Arrays.asList("水果蔬菜", "零食点心", "休闲饮品", "粮油调味"), titles(classify, R.id.lv_first_classifying));
        assertEquals(Arrays.asList("新鲜水果", "时令蔬菜"), titles(classify, R.id.gv_second_classifying));
        AdapterView<?> first = (AdapterView<?>) classify.findViewById(R.id.lv_first_classifying);
        // Selecting first-level row 1 colours only that row orange. Going back to row 0 restores
        // its subcategories, and the second-level 坚果炒货 opens a results list with its products.
        row(first, 1).performClick();
        settle();
        int orange = classify.getResources().getColor(R.color.sujiamart_orange);
        assertEquals(orange, ((TextView) row(first, 1)).getCurrentTextColor());
        assertTrue(orange != ((TextView) row(first, 0)).getCurrentTextColor());
        row(first, 0).performClick();
        settle();
        assertEquals(Arrays.asList("新鲜水果", "时令蔬菜"), titles(classify, R.id.gv_second_classifying));
        row(first, 1).performClick();
        settle();
        assertEquals(Arrays.asList("饼干糕点", "坚果炒货"), titles(classify, R.id.gv_second_classifying));
        row((AdapterView<?>) classify.findViewById(R.id.gv_second_classifying), 1).performClick();
        SearchActivity results = next(classify, SearchActivity.class);
        assertEquals(Arrays.asList("开心果", "每日坚果"), titles(results, R.id.lv_search));
    }

    // The product list's cache key must hold the category.
    @Test
    public void secondCategoryWithinCacheTimeShowsItsOwnProducts() throws Exception {
        SearchActivity first = start(SearchActivity.class, extra("categoryId", "63"));
        // Category 63 lists 4 products. Category 75, opened right afterwards, must list only its
        // own two.
        assertEquals(4, titles(first, R.id.lv_search).size());
        SearchActivity second = start(SearchActivity.class, extra("categoryId", "75"));
        assertEquals(Arrays.asList("鲜榨橙汁", "西湖龙井"), titles(second, R.id.lv_search));
    }

    // Also: the fly-to-cart runs on this tab after a search list was opened and closed.
    @Test
    public void recommendationsLoadWhenLoggedInAndAddToCart() throws Exception {
        // Before any account exists the recommendation list stays empty.
        assertEquals(0, titles(start(RecommendActivity.class), R.id.lv_recomment).size());
        RegisterActivity register = start(RegisterActivity.class);
        // Registers a new number, built the same way as in the request test, with the agreement
        // box checked.
        type(register, R.id.et_phone, String.format("139%08d", System.nanoTime() % 100000000));
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_password_again, "123456");
        type(register, R.id.et_email, "tb@example.com");
        ((CheckBox) register.findViewById(R.id.ch_register_agreement)).setChecked(true);
        click(register, R.id.btn_register);
        HomeActivity home = start(HomeActivity.class);
        ActivityController<RecommendActivity> tab = Robolectric.buildActivity(RecommendActivity.class).setup();
        RecommendActivity recommend = tab.get();
        ListView lv = (ListView) recommend.findViewById(R.id.lv_recomment);
        // Waits for 10 recommendations, then settles twice so that follow-up work queued by the
        // first settle also finishes before the titles are read.
        waitFor(() -> adapter(lv).getCount() == 10);
        settle();
        settle();
        List<String> l = titles(recommend, R.id.lv_recomment);
        // A SearchActivity is created and destroyed while the tab is paused. After resuming,
        // adding 海南香蕉 must still animate and update the badge on home's rl_badge.
        tab.pause();
        Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
        settle();
        tab.resume();
        ViewGroup decor = (ViewGroup) recommend.getWindow().getDecorView();
        int layers = decor.getChildCount();
        row(lv, l.indexOf("海南香蕉")).findViewById(R.id.img_add_to_cart).performClick();
        assertEquals(layers + 1, decor.getChildCount());
        settle();
        assertEquals("添加成功", toast());
        assertEquals(layers, decor.getChildCount());
        assertEquals("1", badge(home.findViewById(R.id.rl_badge)).getText().toString());
    }

    @Test
    public void cartIconOpensHomeOnTheCartTab() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        SearchActivity results = start(SearchActivity.class);
        // The cart icon switches the existing HomeActivity to its cart tab and also starts
        // HomeActivity.
        click(results, R.id.img_cart);
        assertEquals(HomeActivity.TAB_CART, home.getTabHost().getCurrentTabTag());
        assertEquals(HomeActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultRowOpensItsProduct() throws Exception {
        SearchActivity results = start(SearchActivity.class, extra("categoryId", "64"));
        // Clicking ll_root of row 1 opens ProductDetailsActivity with that row's product title.
        row((ListView) results.findViewById(R.id.lv_search), 1).findViewById(R.id.ll_root).performClick();
        ProductDetailsActivity d = next(results, ProductDetailsActivity.class);
        assertEquals("红富士苹果", text(d.getWindow().getDecorView(), R.id.tv_title));
    }
}
