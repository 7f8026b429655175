/*
 * Robolectric tests of merchant browsing from the home tab: category lists with paging and filter
 * chips, the sub-category popup, search, and the three merchant pages (shop, service shop, booking
 * shop) with collecting, calling, sharing and cart buttons. The ShopServer from Backend.fresh() is
 * both the data source and the place where results are checked: its JSON state is read for cart
 * quantities and grown with copied records, and down(true) makes its requests fail. Helpers log in
 * before App.start() when needed, since login must precede the start for the tabs to see it, then
 * follow the started activity through App.follow().
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The merchant lists, merchant search and the three kinds of merchant page, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
    private ShopServer server;
    /**
     * Set by home(), so later assertions can check which tab the host switched to.
     */
    private MainTabActivity tabs;

    @Before
    public void start() throws Exception {
        server = Backend.fresh();
    }

    private HomeActivity home(boolean loggedIn) {
        if (loggedIn) {
            // Login is stored before the tabs start, so the home tab starts as logged in.
            App.loggedIn("1", "13800000001");
        }
        tabs = App.start();
        return (HomeActivity) tabs.getCurrentActivity();
    }

    private int quantity(String userId, String wareId) {
        // Scans the whole cart array and returns the first row matching both ids, or 0 when the
        // user has none of that ware; e.g. a row with userId "1", wareId "2", quantity 1 gives
        // quantity("1", "2") == 1.
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("cart")) {
            com.google.gson.JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals(userId) && c.get("wareId").getAsString().equals(wareId)) {
                return c.get("quantity").getAsInt();
            }
        }
        return 0;
    }

    private static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    private static void rowButton(AdapterView<?> list, String text, int button) {
        App.row(list, text).findViewById(button).performClick();
        // Waits for the backend's answer to the click, so the toast and cart state can be asserted
        // right after.
        Backend.settle();
    }

    private TradingCardActivity category(String name) {
        App.tap(home(false), name);
        return (TradingCardActivity) App.follow();
    }

    /** More records like that one of the replacement's list, with the ids and names given. */
    private void more(String list, String like, int count, String name) {
        // Copy i gets id 100 + i and name + i, so more("businesses", "1", 10, "便利店") adds ids 101
        // to 110 named 便利店1 to 便利店10; deepCopy keeps edits off the template record.
        for (int i = 1; i <= count; i++) {
            com.google.gson.JsonObject copy = Backend.record(list, like).deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty("name", name + i);
            server.state().getAsJsonArray(list).add(copy);
        }
    }

    private static int chips(Activity a) {
        // Counts the filter chips in the horizontal scroll row; used to check that loading more
        // pages does not add chips again.
        return ((android.view.ViewGroup) a.findViewById(R.id.ll_horizontalScrollView)).getChildCount();
    }

    @Test
    public void browsesACategoryAndLoadsMore() {
        // Ten extra businesses push the list past its first page, so a pull-up has more to load.
        more("businesses", "1", 10, "便利店");
        TradingCardActivity list = category("超市");
        AdapterView<?> rows = list(list, R.id.business_listview);
        assertNotNull(App.row(rows, "惠家便利店"));
        assertNull(App.row(rows, "老街茶餐厅"));
        assertEquals(2, chips(list));
        App.tap(list, "饮料");
        // A chip with no matching merchants shows the message view instead of rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_message).getVisibility());
        App.loadOnScreenThread(rows, () -> App.tap(list, "零食"));
        assertNotNull(App.row(rows, "惠家便利店"));
        App.tap(((android.widget.ListView) rows).getChildAt(0)); // the header beside the banner
        // The list header row beside the banner starts no activity.
        assertNull(App.started());
        App.pullUp(list.findViewById(R.id.prv_layout));
        // The first pull-up loads the page holding the last copy, 便利店10.
        assertNotNull(App.row(rows, "便利店10"));
        assertEquals(2, chips(list));
        App.pullUp(list.findViewById(R.id.prv_layout));
        // A second pull-up finds nothing new and says so with the no-more toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksASubCategoryFromThePopup() {
        TradingCardActivity list = category("超市");
        App.tap(list.findViewById(R.id.trading_leixing_iv));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        App.pick((AdapterView<?>) popup.getContentView().findViewById(R.id.simple_gridview), "饮料");
        // Picking a sub-category closes the popup and filters the list, so the convenience store
        // no longer shows.
        assertTrue(!popup.isShowing());
        assertNull(App.row(list(list, R.id.business_listview), "惠家便利店"));
    }

    @Test
    public void opensAnOpenMerchantButNotARestingOne() {
        App.tap(home(false), "夜宵");
        TradingCardActivity list = (TradingCardActivity) App.follow();
        App.pick(list(list, R.id.business_listview), "阿香烧烤");
        // A resting merchant only shows the resting toast and opens nothing.
        assertEquals("店铺正在休息中", ShadowToast.getTextOfLatestToast());
        assertNull(App.started());
        App.pick(list(list, R.id.business_listview), "老街茶餐厅");
        Intent page = App.started();
        assertEquals(TradingCardDetailActivity.class.getName(), page.getComponent().getClassName());
        // The shop page is told through the activity extra which screen opened it.
        assertEquals("TradActivity", page.getStringExtra("activity"));
    }

    @Test
    public void opensTheBannersMerchantAndSearches() {
        HomeActivity home = home(false);
        TradingCardActivity list = App.screenOnly(() -> {
            App.tap(home, "美食");
            return (TradingCardActivity) App.follow();
        });
        App.tap(list.findViewById(R.id.trad_GuangGaoLan_view)); // before the banner came
        // With no banner loaded yet the tap does nothing; the second tap opens merchant 2.
        assertNull(App.started());
        App.tap(list.findViewById(R.id.trad_GuangGaoLan_view));
        assertEquals("2", App.started().getStringExtra("bizId"));
        App.tap(list.findViewById(R.id.img_right));
        SeekActivity seek = (SeekActivity) App.follow();
        App.tap(seek.findViewById(R.id.btn_search));
        // An empty search field only prompts for input and runs no search.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) seek.findViewById(R.id.tv_title)).setText("茶");
        App.loadOnScreenThread(list(seek, R.id.lv_seek), () -> App.tap(seek.findViewById(R.id.btn_search)));
        App.pick(list(seek, R.id.lv_seek), "老街茶餐厅");
        assertEquals("2", App.started().getStringExtra("bizId"));
        App.pullUp(seek.findViewById(R.id.prv_seek));
        // Only the start of the toast is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有更多了"));
    }

    private TradingCardDetailActivity shop(boolean loggedIn) {
        App.tap(home(loggedIn), "惠家便利店");
        return (TradingCardDetailActivity) App.follow();
    }

    @Test
    public void showsAShopsWaresAndFiltersThem() {
        // Eleven copies of ware 2, ids 101 to 111 named 饮料1 to 饮料11, so the drinks filter spans
        // more than one page.
        more("wares", "2", 11, "饮料");
        TradingCardDetailActivity shop = shop(false);
        AdapterView<?> grid = list(shop, R.id.bizdetail_gradview);
        assertNotNull(App.text(shop.getWindow().getDecorView(), "凯马广场1号"));
        assertNotNull(App.row(grid, "巧克力"));
        App.loadOnScreenThread(grid, () -> App.tap(shop, "饮料"));
        assertNull(App.row(grid, "巧克力"));
        assertNotNull(App.row(grid, "矿泉水"));
        // While down, the pull-up request fails; the test then checks that the page it asked for
        // is not skipped.
        server.down(true);
        App.pullUp(shop.findViewById(R.id.prv_layout)); // a failed request
        server.down(false);
        App.pullUp(shop.findViewById(R.id.prv_layout));
        assertNotNull(App.row(grid, "饮料7"));
        // Both 饮料7 and 饮料10 appear after the one later pull, so a page whose load failed is
        // requested again.
        assertNotNull("the failed page comes on the next pull", App.row(grid, "饮料10"));
        assertEquals(2, chips(shop));
        App.pick(grid, "矿泉水");
        Intent ware = App.started();
        assertEquals(ProductDetailActivity.class.getName(), ware.getComponent().getClassName());
        assertEquals("2", ware.getStringExtra("wId"));
    }

    @Test
    public void collectsTheShopOnAndOff() {
        TradingCardDetailActivity shop = shop(true);
        ImageView collect = (ImageView) shop.findViewById(R.id.img_right);
        App.tap(collect);
        // The icon is checked by the resource its drawable was made from; each tap flips between
        // selected and unselected.
        assertEquals(R.drawable.img_collection_select, shadowOf(collect.getDrawable()).getCreatedFromResId());
        App.tap(collect);
        assertEquals(R.drawable.img_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addsAndRemovesWaresOnlyWhenLoggedIn() {
        TradingCardDetailActivity shop = shop(false);
        rowButton(list(shop, R.id.bizdetail_gradview), "矿泉水", R.id.btn_add);
        // Logged out, adding only asks for a login.
        assertEquals("您尚未登陆请登陆后在进行购买", ShadowToast.getTextOfLatestToast());

        shop = shop(true);
        rowButton(list(shop, R.id.bizdetail_gradview), "矿泉水", R.id.btn_add);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, quantity("1", "2"));
        // Ware 1 must already hold one unit in user 1's cart, so the removal below brings it to 0.
        assertEquals(1, quantity("1", "1"));
        rowButton(list(shop, R.id.bizdetail_gradview), "薯片", R.id.btn_remove);
        assertEquals(0, quantity("1", "1"));
        // Removing shows the same success toast text as adding.
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRestingShopRefusesTheCart() {
        App.loggedIn("1", "13800000001");
        App.tap(App.start().getCurrentActivity(), "夜宵");
        App.follow();
        // The page for merchant 3 is built directly, after the night-snack list has been opened.
        Intent resting = new Intent().setClassName("galtenor.bodong.com", TradingCardDetailActivity.class.getName())
                .putExtra("bizId", "3");
        TradingCardDetailActivity shop = (TradingCardDetailActivity) org.robolectric.Robolectric
                .buildActivity(TradingCardDetailActivity.class, resting).setup().get();
        // Lets the shop's data arrive before its rows are used.
        Backend.settle();
        rowButton(list(shop, R.id.bizdetail_gradview), "烤鸡翅", R.id.btn_add);
        // Adding from a closed merchant is refused with the closed toast.
        assertEquals("商家已经打烊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsSharesAndGoesToTheCart() {
        TradingCardDetailActivity shop = shop(true);
        App.tap(shop.findViewById(R.id.img_phone));
        Intent call = App.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the shop's own number, with no dialer step.
        assertEquals("tel:01080000001", call.getDataString());
        App.tap(shop.findViewById(R.id.img_secondright));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        App.tap(shop.findViewById(R.id.img_cartnum));
        assertTrue(tabs.getCurrentActivity() instanceof CartActivity);
        // The cart icon switches the tab host to the cart tab and finishes the shop page.
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aShopThatDidNotLoadTakesTheCollectAndPhoneTaps() {
        HomeActivity home = home(true);
        App.tap(home, "地方特色");
        // The list loads while the backend is up; the later shop pages are opened after it goes
        // down.
        AdapterView<?> shops = list(App.follow(), R.id.business_listview);
        server.down(true);
        App.tap(home, "惠家便利店");
        TradingCardDetailActivity shop = (TradingCardDetailActivity) App.follow();
        App.tap(shop.findViewById(R.id.img_right));
        App.tap(shop.findViewById(R.id.img_phone));
        // With no shop data, the phone tap still places a call, to this fixed number.
        assertEquals("tel:4000000000", App.started().getDataString());
        App.pick(shops, "洁净家政");
        DealSubscribeMarkActivity service = (DealSubscribeMarkActivity) App.follow();
        App.tap(service.findViewById(R.id.img_right));
        App.tap(service.findViewById(R.id.img_phone));
        // The service shop page falls back to the same number when its data did not load.
        assertEquals("tel:4000000000", App.started().getDataString());
    }

    @Test
    public void opensTheShopOfItsBanner() {
        TradingCardDetailActivity shop = shop(false);
        App.tap(shop.findViewById(R.id.img_title));
        Intent again = App.started();
        assertEquals(TradingCardDetailActivity.class.getName(), again.getComponent().getClassName());
        // The title image reopens the shop page of merchant 1.
        assertEquals("1", again.getStringExtra("bizId"));
    }

    @Test
    public void aServiceShopShowsWaresAndServices() {
        App.loggedIn("1", "13800000001");
        HomeActivity home = (HomeActivity) App.start().getCurrentActivity();
        App.tap(home, "地方特色");
        TradingCardActivity list = (TradingCardActivity) App.follow();
        App.pick(list(list, R.id.business_listview), "洁净家政");
        DealSubscribeMarkActivity shop = (DealSubscribeMarkActivity) App.follow();
        AdapterView<?> grid = list(shop, R.id.bizdetail_gradview);
        assertNotNull(App.row(grid, "清洁剂"));
        App.tap(shop.findViewById(R.id.btn_service));
        // The service button swaps the grid from wares to services; the selection button swaps it
        // back.
        assertNotNull(App.row(grid, "日常保洁2小时"));
        assertNull(App.row(grid, "清洁剂"));
        App.tap(shop.findViewById(R.id.btn_selection));
        assertNotNull(App.row(grid, "清洁剂"));
        App.pick(grid, "抹布套装");
        // Picking a ware opens its page with the ware id in the wId extra.
        assertEquals("12", App.started().getStringExtra("wId"));
        rowButton(grid, "清洁剂", R.id.btn_add);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        rowButton(grid, "清洁剂", R.id.btn_remove);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        App.tap(shop.findViewById(R.id.img_right));
        assertEquals(R.drawable.img_collection, shadowOf(((ImageView) shop.findViewById(R.id.img_right)).getDrawable())
                .getCreatedFromResId());
        App.pullUp(shop.findViewById(R.id.prv_layout));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookingShopShowsItsWares() {
        App.tap(home(false), "美丽发屋");
        SubscribeMarkActivity shop = (SubscribeMarkActivity) App.follow();
        // The booking page keeps the shown instance in a static field.
        assertEquals(shop, SubscribeMarkActivity.subscribeMarkActivity);
        assertNotNull(App.text(shop.getWindow().getDecorView(), "凯马广场4号"));
        App.pick(list(shop, R.id.busub_listview), "烫发");
        Intent ware = App.started();
        assertEquals(ProductDetailActivity.class.getName(), ware.getComponent().getClassName());
        assertEquals("10", ware.getStringExtra("wId"));
    }
}
