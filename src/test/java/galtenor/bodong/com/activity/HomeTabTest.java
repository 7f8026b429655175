/*
 * Robolectric tests open the home tab without a login and check what it loads from the server
 * state and which screen each control starts. The helper opened takes the next started intent and
 * checks its target class, so each tap is followed by one check of its extras. Some tests call
 * Backend.fresh again, edit the returned state and call App.start again, so the home page rebuilds
 * from the edited data. Two tests detach a view, then sleep and idle the main looper, to prove its
 * timer stops once the view is gone.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.view.SlideShowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's jobs, from the app's start against the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * The home screen of the tabs started in start, with no user logged in.
     */
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        Backend.fresh();
        home = (HomeActivity) App.start().getCurrentActivity();
    }

    /**
     * Fails when nothing was started or the intent targets another class; otherwise it returns the
     * intent so its extras can be checked.
     */
    private Intent opened(Class<?> screen) {
        Intent next = App.started();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loadsTheHomePageOfTheSite() throws Exception {
        // The site button shows the default site's name.
        assertEquals("凯马广场", ((Button) home.findViewById(R.id.btn_pull_local)).getText().toString());
        // Each text must appear somewhere in the window, one or more from each part of the home
        // page.
        for (String shown : new String[] { "谁家的猫丢了？在3号楼", "美食", "跳蚤市场", "停车位调整通知", "干炒牛河", "惠家便利店",
                "惠生活", "美食分享", "消消乐", "电脑", "数码", "薯片" }) {
            assertNotNull(shown, App.text(home.getWindow().getDecorView(), shown));
        }
        // SlideShowView keeps the banner images in a static list, two for the default site; the
        // site change test reads the same list.
        assertEquals(2, SlideShowView.imageUrls.size());
        View brand = (View) App.text(home.getWindow().getDecorView(), "惠家便利店").getParent();
        // The brand image keeps its URL as a tag, and fetching that URL must return image data
        // with the PNG marker.
        assertTrue(App.get((String) brand.findViewById(R.id.iv_brand).getTag()).contains("PNG"));
    }

    @Test
    public void changesTheSite() {
        // Picking another site in the dialog stores site id 2 on the application, starts a new tab
        // activity and finishes this home screen. The banner list then holds that site's one
        // image, from business 7.
        App.tap(home.findViewById(R.id.btn_pull_local));
        ListView sites = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list);
        App.tap(App.text(sites, "阳光小区"));
        assertEquals("2", ((galtenor.bodong.com.base.CApplication) home.getApplication()).siteId);
        assertTrue(App.follow() instanceof MainTabActivity);
        assertTrue(home.isFinishing());
        assertEquals(1, SlideShowView.imageUrls.size());
        assertEquals("7", SlideShowView.imageUrls.get(0).getBusinessId());
    }

    @Test
    public void searchesFromTheBar() {
        EditText bar = (EditText) home.findViewById(R.id.et_search);
        bar.setText("薯片");
        // The search IME action starts the search screen with the typed text as its search extra.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("薯片", opened(SearchActivity.class).getStringExtra("search"));
    }

    @Test
    public void opensMessages() {
        home.findViewById(R.id.home_messige_iv).performClick();
        opened(MessageActivity.class);
    }

    @Test
    public void opensPromotedMerchantsByTheirKind() {
        // A promoted merchant opens the booking screen with its business id. The footer image
        // opens a card detail for business 2.
        App.tap(App.text(home.getWindow().getDecorView(), "美丽发屋"));
        assertEquals("4", opened(SubscribeMarkActivity.class).getStringExtra("bizId"));
        home.findViewById(R.id.home_footimg).performClick();
        assertEquals("2", opened(TradingCardDetailActivity.class).getStringExtra("bizId"));
    }

    @Test
    public void browsesACategoryAndTheFleaMarket() {
        // A category tile passes its category id and the current site name.
        App.tap(home, "超市");
        Intent list = opened(TradingCardActivity.class);
        assertEquals("2", list.getStringExtra("categoryId"));
        assertEquals("凯马广场", list.getStringExtra("sitename"));
        App.tap(home, "跳蚤市场");
        opened(FleaMarketActivity.class);
    }

    @Test
    public void opensTeaSnacksAndSpecialties() {
        // All three tiles open the same list screen with a tese extra. The last tile passes a
        // value shorter than its label.
        App.tap(home, "下午茶");
        assertEquals("下午茶", opened(TradingCardActivity.class).getStringExtra("tese"));
        App.tap(home, "夜宵");
        assertEquals("夜宵", opened(TradingCardActivity.class).getStringExtra("tese"));
        App.tap(home, "地方特色");
        assertEquals("特色", opened(TradingCardActivity.class).getStringExtra("tese"));
    }

    @Test
    public void opensFlashSalesAndTodaysDeals() {
        home.findViewById(R.id.hd_yi_img_iv).performClick();
        opened(QiangGouActivity.class);
        App.tap(home, "今日特惠");
        opened(TodayInduAcitivity.class);
    }

    @Test
    public void opensAFleaMarketClass() throws Exception {
        // A flea class tile passes its class id, 5 for this tile.
        App.tap(home, "鞋包");
        assertEquals("5", opened(FleaMarketActivity.class).getStringExtra("classsifyId"));
        // Dropping the last class from a fresh state and starting again gives a home page with
        // five classes. There the tile at ll_shuma_tiaozao must start nothing.
        com.google.gson.JsonArray classes = Backend.fresh().state().getAsJsonArray("fleaClasses");
        classes.remove(classes.size() - 1); // a site with five classes
        HomeActivity five = (HomeActivity) App.start().getCurrentActivity();
        App.tap(five.findViewById(R.id.ll_shuma_tiaozao));
        assertNull(App.started());
    }

    @Test
    public void readsAHeadline() {
        App.tap(home, "停车位调整通知");
        assertNotNull(opened(PublishHeadDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void opensACommunityBoard() {
        App.tap(home, "美食分享");
        assertEquals("11", opened(TribuneDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void playsAGame() throws Exception {
        App.tap(home, "消消乐");
        // A game opens by ACTION_VIEW on its URL, outside the app.
        Intent game = App.started();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals("http://127.0.0.1/game1", game.getDataString());
        com.google.gson.JsonArray games = Backend.fresh().state().getAsJsonArray("games");
        // Games 3 to 5 are added to a fresh state before a new start, and the fourth must be
        // reachable by its name.
        for (int i = 3; i <= 5; i++) { // games enough for a second page
            com.google.gson.JsonObject more = new com.google.gson.JsonObject();
            more.addProperty("name", "游戏" + i);
            more.addProperty("url", "http://127.0.0.1/game" + i);
            games.add(more);
        }
        App.tap(App.start().getCurrentActivity(), "游戏4");
        assertEquals("http://127.0.0.1/game4", App.started().getDataString());
    }

    @Test
    public void theHeadlineTickerStopsWithItsView() throws Exception {
        android.view.View ticker = home.findViewById(R.id.home_toutiao);
        android.view.ViewGroup lines = (android.view.ViewGroup) ticker.findViewById(R.id.gundong_viewFilpper);
        ((android.view.ViewGroup) ticker.getParent()).removeView(ticker); // gone with its screen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View shown = lines.getChildAt(lines.getChildCount() - 1);
        Thread.sleep(4500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("no tick after the view is gone", shown, lines.getChildAt(lines.getChildCount() - 1));
    }

    @Test
    public void theFlashSaleCountdownShowsTheTimeLeftInTheHour() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Seconds left to the next hour: at minute 59 second 30 this is 3600 - 3540 - 30 = 30. At
        // minute 0 second 0 the modulo turns 3600 into 0.
        int left = (3600 - now.get(java.util.Calendar.MINUTE) * 60 - now.get(java.util.Calendar.SECOND)) % 3600;
        int[] digits = { R.id.clock_minuts1, R.id.clock_minuts2, R.id.clock_second1, R.id.clock_second2 };
        int shown = 0;
        // The four digits are read as minutes then seconds, and the tens of seconds count in
        // sixes. So 2, 9, 3, 0 gives ((2*10+9)*6+3)*10+0 = 1770, which is 29 minutes 30 seconds.
        for (int i = 0; i < 4; i++) {
            shown = shown * (i == 2 ? 6 : 10) + Integer.parseInt(((android.widget.TextView) home.findViewById(digits[i])).getText().toString());
        }
        // A gap of up to 3 seconds allows for time passing, and 3597 or more allows the hour to
        // wrap between the readings, such as 0 against 3599.
        assertTrue(shown + " shown, " + left + " left", Math.abs(shown - left) <= 3 || Math.abs(shown - left) >= 3597);
        android.view.View clock = home.findViewById(R.id.home_clock);
        ((android.view.ViewGroup) clock.getParent()).removeView(clock); // gone with its screen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The seconds digit is read after the clock is detached. After 2.5 seconds and an idle it
        // must be unchanged.
        String before = ((android.widget.TextView) clock.findViewById(R.id.clock_second2)).getText().toString();
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("no tick after the view is gone", before,
                ((android.widget.TextView) clock.findViewById(R.id.clock_second2)).getText().toString());
    }

    @Test
    public void loadsMoreLikedWaresAtTheBottom() {
        LinearLayout liked = (LinearLayout) home.findViewById(R.id.ll_add_homelike_item);
        int rows = liked.getChildCount();
        ScrollView page = (ScrollView) home.findViewById(R.id.home_scrollview);
        // Scrolling to the bottom and sending a move event makes the page load more liked wares.
        // settle lets that request finish before the rows are counted.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getHeight());
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        Backend.settle();
        assertTrue(liked.getChildCount() > rows);
        assertNotNull(App.text(liked, "丝袜奶茶"));
    }

    @Test
    public void opensALikedWareWithTheCartCount() throws Exception {
        App.tap(home, "薯片");
        Intent ware = opened(ProductDetailActivity.class);
        assertEquals("1", ware.getStringExtra("wId"));
        // Without a login the intent has no cartNum extra. After a login and a new start it
        // carries this user's cart count, 1.
        assertNull("not logged in: no cart count", ware.getExtras().get("cartNum"));

        App.loggedIn("1", "13800000001");
        home = (HomeActivity) App.start().getCurrentActivity();
        App.tap(home, "薯片");
        assertEquals(1, opened(ProductDetailActivity.class).getIntExtra("cartNum", -1));
    }
}
