/*
 * Robolectric tests of the product details screen and the screens it opens: the options drawer,
 * favourites, browse history, the header buttons and reviews. The static helpers read list rows by
 * building fresh adapter views, find the MenuDrawer by walking the view tree, read the favourite
 * icon's fill colour, and fill in the review form. Several tests get the fake shop's data through
 * `start`/`next` and then assert on the joined texts of several views at once.
 */
package cn.prilatec.sujiamart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prilatec.sujiamart.cache.LocalCache;
import cn.prilatec.sujiamart.ui.activity.CartActivity;
import cn.prilatec.sujiamart.ui.activity.CollectActivity;
import cn.prilatec.sujiamart.ui.activity.CommentActivity;
import cn.prilatec.sujiamart.ui.activity.HomeActivity;
import cn.prilatec.sujiamart.ui.activity.ProductAssessActivity;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;
import cn.prilatec.sujiamart.ui.activity.SearchActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

public class ProductTest extends ShopAppTest {
    static ProductDetailsActivity details(String id) throws Exception {
        return start(ProductDetailsActivity.class, new Intent().putExtra("productId", id));
    }

    static int rows(ListView list) {
        // The adapter count includes footer views, which hold no data, so they are taken off.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static List<String> titles(AdapterView<?> list, int id) {
        List<String> l = new ArrayList<>();
        // Goes over every adapter position, footers included; rows without the wanted view are
        // skipped, so footers drop out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = row(list, i);
            if (v.findViewById(id) != null) l.add(text(v, id));
        }
        return l;
    }

    static MenuDrawer drawer(View v) {
        // Depth-first search that returns the first MenuDrawer found, or null. `drawerOpen` would
        // then throw on a screen without one.
        if (v instanceof MenuDrawer) return (MenuDrawer) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MenuDrawer d = drawer(((ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        return null;
    }

    static boolean drawerOpen(Activity a) {
        return drawer(a.getWindow().getDecorView()).getDrawerState() == MenuDrawer.STATE_OPEN;
    }

    static int collectColour(Activity a) {
        // Reads the default colour of the GradientDrawable's fill; a grey fill means not a
        // favourite and a red fill means a favourite.
        return ((GradientDrawable) ((ImageView) a.findViewById(R.id.img_collect)).getDrawable()).getColor().getDefaultColor();
    }

    /**
     * `value` is the index of a child in the flow layout, not an option value; each child has its
     * own button.
     */
    static void pick(Activity a, int value) throws Exception {
        ((ViewGroup) a.findViewById(R.id.flowLayout_specification)).getChildAt(value).findViewById(R.id.btn_flow).performClick();
    }

    /**
     * Expects the caller to have already started CommentActivity from the reviews screen, usually
     * by clicking tv_comment. `stars` is set directly as the rating bar's progress.
     */
    static CommentActivity comment(Activity assess, int stars, String text) throws Exception {
        CommentActivity c = next(assess, CommentActivity.class);
        ((RatingBar) c.findViewById(R.id.ratingbar_assess)).setProgress(stars);
        type(c, R.id.et_content, text);
        click(c, R.id.btn_commit);
        return c;
    }

    static String text(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // Joins the texts with single spaces, with none before the first. For example, title and
        // price give "红富士苹果 9.90".
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(text(a.getWindow().getDecorView(), id));
        return s.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the screen out as a device does, so a focused list scrolls it
    public void detailsShowTheProductAndOpenRelatedOnes() throws Exception {
        // One assertion checks seven views at once. Below it, the enclosing ScrollView must still
        // be at the top, since a focused list could otherwise scroll it.
        ProductDetailsActivity d = details("1");
        assertEquals("红富士苹果 9.90 12.80 120 356 2 100%", text(d, R.id.tv_title, R.id.tv_price, R.id.tv_old_price,
                R.id.tv_stock, R.id.tv_sold, R.id.tv_assess_count, R.id.tv_assess_percent));
        View top = d.findViewById(R.id.tv_title);
        while (!(top instanceof ScrollView)) top = (View) top.getParent();
        assertEquals(0, top.getScrollY());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.slider_banner_indicator)).getChildCount());
        // The description WebView is loaded with a URL ending in this product's id.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.wb_product_details_content)).getLastLoadedUrl().endsWith("getDescription&product_id=1"));
        AdapterView<?> related = d.findViewById(R.id.gv_related);
        assertEquals("[海南香蕉, 鲜榨橙汁]", titles(related, R.id.tv_title).toString());
        // `row` builds a detached view, but its click listener is set in getView, so clicking it
        // still opens the related product.
        row(related, 1).findViewById(R.id.rl_root).performClick();
        assertEquals("鲜榨橙汁", text(next(d, ProductDetailsActivity.class), R.id.tv_title));
        RecyclerView same = d.findViewById(R.id.rcv_maybe_like);
        assertEquals(1, same.getAdapter().getItemCount());
        // RecyclerView rows are clicked through the laid-out holder at position 0, not through a
        // view rebuilt from the adapter.
        same.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("海南香蕉", text(next(d, ProductDetailsActivity.class), R.id.tv_title));
    }

    @Test
    public void chosenOptionsAndQuantityGoToTheCart() throws Exception {
        newUser();
        HomeActivity home = start(HomeActivity.class);
        ProductDetailsActivity d = details("1");
        click(d, R.id.btn_add_cart);
        assertTrue(drawerOpen(d));
        pick(d, 0);
        pick(d, 1);
        click(d, R.id.btn_plus);
        click(d, R.id.btn_plus);
        click(d, R.id.btn_reduce);
        assertEquals("2", text(d, R.id.tv_count));
        click(d, R.id.btn_add_cart_menudrawer);
        assertEquals("添加成功", toast());
        assertFalse(drawerOpen(d));
        // The badge count is the second child of rl_badge's parent.
        assertEquals("2", ((TextView) ((ViewGroup) home.findViewById(R.id.rl_badge).getParent()).getChildAt(1)).getText().toString());
        View line = row((ListView) start(CartActivity.class).findViewById(R.id.lv_cart), 0);
        assertEquals("红富士苹果（规格：1kg） 2", text(line, R.id.tv_title) + " " + text(line, R.id.tv_count));
    }

    @Test
    public void detailsRefusalsAreToastedAndChangeNothing() throws Exception {
        synchronized (shop) { // taps before the details arrive (the shop answers once this lets go)
            ProductDetailsActivity early = Robolectric.buildActivity(ProductDetailsActivity.class,
                    new Intent().putExtra("productId", "1")).setup().get();
            // With the shop's lock held, no details have arrived, so these taps must start
            // nothing.
            early.findViewById(R.id.rl_assess).performClick();
            early.findViewById(R.id.rl_collect).performClick();
            assertNull(shadowOf(early).getNextStartedActivity());
        }
        ProductDetailsActivity d = details("1");
        // Minus at 1 keeps 1. Adding without an option is refused, and the drawer stays open so
        // one can be picked. Favouriting while logged out is refused and the icon stays grey.
        // Product 2 has no options and is added straight away.
        click(d, R.id.btn_add_cart);
        click(d, R.id.btn_reduce);
        assertEquals("1", text(d, R.id.tv_count));
        click(d, R.id.btn_add_cart_menudrawer);
        assertEquals("请选择规格", toast());
        assertTrue(drawerOpen(d));
        click(d, R.id.rl_collect);
        assertEquals("请先登录", toast());
        assertEquals(0xFFCCCCCC, collectColour(d));
        ProductDetailsActivity plain = details("2");
        click(plain, R.id.btn_add_cart);
        click(plain, R.id.btn_add_cart_menudrawer);
        assertEquals("添加成功", toast());
    }

    @Test
    public void favouriteTurnsRedAndIsListed() throws Exception {
        newUser();
        ProductDetailsActivity d = details("3");
        click(d, R.id.rl_collect);
        assertEquals("收藏成功", toast());
        assertEquals(0xFFE53935, collectColour(d));
        assertEquals("[云南小番茄]", titles((ListView) start(CollectActivity.class).findViewById(R.id.lv_collect), R.id.tv_title).toString());
    }

    @Test
    public void browseHistoryKeepsEachProductOnceNewestFirst() throws Exception {
        // Three visits to two products leave two history entries, so the repeat visit adds no
        // duplicate. Opening product 2 from the history shows the same two titles.
        details("1");
        details("2");
        ProductDetailsActivity d = details("1");
        click(d, R.id.img_history);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_browse_history).getVisibility());
        ListView history = d.findViewById(R.id.lv_browse_history);
        assertEquals("[海南香蕉, 红富士苹果]", titles(history, R.id.tv_title).toString());
        row(history, 0).findViewById(R.id.rl_root).performClick();
        ProductDetailsActivity again = next(d, ProductDetailsActivity.class);
        assertEquals("海南香蕉", text(again, R.id.tv_title));
        assertEquals("[海南香蕉, 红富士苹果]", titles((ListView) again.findViewById(R.id.lv_browse_history), R.id.tv_title).toString());
    }

    @Test
    public void headerButtonsSwitchTheHomeTab() throws Exception {
        // The cart and home buttons switch the tab of the open HomeActivity and start HomeActivity
        // again so that it comes to the front; the filter button shows a panel on the same screen.
        HomeActivity home = start(HomeActivity.class);
        ProductDetailsActivity d = details("4");
        click(d, R.id.img_filter);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_filter).getVisibility());
        click(d, R.id.rl_cart);
        assertEquals(HomeActivity.TAB_CART, home.getTabHost().getCurrentTabTag());
        assertEquals(HomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        click(d, R.id.rl_home);
        assertEquals(HomeActivity.TAB_MAIN, home.getTabHost().getCurrentTabTag());
        assertEquals(HomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        click(d, R.id.rl_search);
        next(d, SearchActivity.class);
    }

    @Test
    public void writtenReviewShowsInTheList() throws Exception {
        // The new user's phone number goes into the review text, so the first listed review can be
        // matched to this user.
        String phone = text(newUser(), R.id.et_phone);
        ProductDetailsActivity d = details("10");
        click(d, R.id.rl_assess);
        ProductAssessActivity assess = next(d, ProductAssessActivity.class);
        assertEquals("60%", text(assess, R.id.tv_assess_percent));
        click(assess, R.id.tv_comment);
        CommentActivity c = comment(assess, 3, "还不错 " + phone);
        assertEquals("评价成功", toast());
        // A successful review closes both the form and the reviews screen and goes back to the
        // details screen.
        assertTrue(c.isFinishing() && assess.isFinishing() && !d.isFinishing());
        LocalCache.getInstance().clearLocalCache(); // as if the reviews' 30 s cache time had passed
        click(d, R.id.rl_assess);
        View first = row((ListView) next(d, ProductAssessActivity.class).findViewById(R.id.lv_assess), 0);
        // The first row shows the review text, the author shown as the user's phone number, and 3
        // as the rating progress.
        assertEquals("还不错 " + phone + " " + phone + " 3", text(first, R.id.tv_assess_content) + " "
                + text(first, R.id.tv_assess_author) + " " + ((RatingBar) first.findViewById(R.id.ratingbar_assess)).getProgress());
    }

    // write a review: the form's checks; with no login on this install it still posts
    @Test
    public void reviewFormNeedsStarsAndTextAndNoLogin() throws Exception {
        // The reviews screen gets its product name, id and rating only from the intent, so no
        // details screen is needed.
        ProductAssessActivity assess = start(ProductAssessActivity.class, new Intent()
                .putExtra("productName", "黄油曲奇").putExtra("productId", "5").putExtra("assessPercent", "100%"));
        click(assess, R.id.tv_comment);
        CommentActivity c = comment(assess, 0, "好吃");
        assertEquals("请选择评价星级", toast());
        assertEquals("黄油曲奇", text(c, R.id.tv_product_name));
        ((RatingBar) c.findViewById(R.id.ratingbar_assess)).setProgress(5);
        // Clearing the text after the stars are set checks the content rule on its own.
        type(c, R.id.et_content, "");
        click(c, R.id.btn_commit);
        assertEquals("请输入评价内容", toast());
        type(c, R.id.et_content, "好吃");
        click(c, R.id.btn_commit);
        assertEquals("评价成功", toast());
        assertTrue(c.isFinishing() && assess.isFinishing());
    }

    @Test
    public void reviewsLoadMorePages() throws Exception {
        // Posts ten five-star reviews for product 5 straight from the form; each one is started
        // with only the product id.
        for (int i = 0; i < 10; i++) {
            CommentActivity c = start(CommentActivity.class, new Intent().putExtra("productId", "5"));
            ((RatingBar) c.findViewById(R.id.ratingbar_assess)).setProgress(5);
            type(c, R.id.et_content, "第" + i + "条");
            click(c, R.id.btn_commit);
        }
        ProductDetailsActivity d = details("5");
        // The total review count shown on the details screen sets the expected number of rows.
        int total = Integer.parseInt(text(d, R.id.tv_assess_count));
        assertEquals("100%", text(d, R.id.tv_assess_percent));
        click(d, R.id.rl_assess);
        ProductAssessActivity assess = next(d, ProductAssessActivity.class);
        ListView list = assess.findViewById(R.id.lv_assess);
        assertEquals("100% 第9条", text(assess, R.id.tv_assess_percent) + " " + text(row(list, 0), R.id.tv_assess_content));
        for (int i = 0; i < 10; i++) {
            // Each scroll moves the list by one screen height and `step()` lets the next page
            // load. Ten rounds reach the end of the loaded rows.
            list.scrollListBy(list.getHeight());
            step();
        }
        settle();
        // Scrolling loads at most 20 rows, or all of them when there are fewer: a total of 12
        // gives 12 rows and 35 gives 20.
        assertEquals(Math.min(total, 20), rows(list));
    }
}
