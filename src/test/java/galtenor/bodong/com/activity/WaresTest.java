/*
 * Exercises the home tab's ware search, the ware detail web page, flash sales and today's deals
 * against the shop server. Each test resets the backend, then calls open, logged in as user 1 or
 * not, before using home or tabs. Web pages talk back to their screens through messages sent with
 * App.page, such as "count:1", "orderNo:…", "goBizHome:…", "orderList_20" and "indexPage". The
 * tests check which screen gets started and with which extras. todaysDeals also edits the server
 * state directly and takes the server down, to reach paging and a failed request.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ware search, the ware page, flash sales and today's deals, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class WaresTest {
    /**
     * Kept from Backend.fresh() so that todaysDeals can add records to the server state and toggle
     * its down flag.
     */
    private ShopServer server;
    private MainTabActivity tabs;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = Backend.fresh();
    }

    /**
     * Must run before any helper that reads home or tabs. When a login is wanted, it is set before
     * App.start(), as in the other tests.
     */
    private void open(boolean loggedIn) {
        if (loggedIn) {
            App.loggedIn("1", "13800000001");
        }
        tabs = App.start();
        home = (HomeActivity) tabs.getCurrentActivity();
    }

    private SearchActivity search(String words) {
        EditText bar = (EditText) home.findViewById(R.id.et_search);
        bar.setText(words);
        // Sending the search editor action from the home bar opens SearchActivity without any
        // button press.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (SearchActivity) App.follow();
    }

    /**
     * Class name of the intent started most recently. Use it only after a tap that is sure to
     * start a screen, because App.started() gives null when nothing was started, which todaysDeals
     * checks.
     */
    private static String started() {
        return App.started().getComponent().getClassName();
    }

    @Test
    public void searchesWaresAndOpensOne() {
        open(false);
        SearchActivity search = search("巧克力");
        AdapterView<?> rows = (AdapterView<?>) search.findViewById(R.id.lv_search);
        assertNotNull(App.row(rows, "巧克力"));
        App.pick(rows, "巧克力");
        Intent ware = App.started();
        // The ware screen receives the ware id and the name of the screen it came from as extras.
        assertEquals("3", ware.getStringExtra("wId"));
        assertEquals("SearchActivity", ware.getStringExtra("activity"));
        App.tap(search.findViewById(R.id.btn_search));
        // Here the search screen's own button shows this prompt toast instead of searching.
        assertEquals("请输入你要搜索的商品", App.toast());
    }

    /**
     * An empty search lists every ware, ten at a time. With 14 wares: 10 rows, then 14 after one
     * pull up. A further pull up toasts that there is no more, and a pull down goes back to the
     * first 10.
     */
    @Test
    public void pagesTheResultsTenAtATime() {
        open(false);
        SearchActivity search = search("");
        AdapterView<?> rows = (AdapterView<?>) search.findViewById(R.id.lv_search);
        assertEquals(10, rows.getCount());
        App.loadOnScreenThread(rows, () -> App.pullUp(search.findViewById(R.id.ptrlv_search)));
        assertEquals(14, rows.getCount());
        App.pullUp(search.findViewById(R.id.ptrlv_search));
        assertEquals("没有更多了", App.toast());
        App.pullDown(search.findViewById(R.id.ptrlv_search));
        assertEquals(10, rows.getCount());
    }

    @Test
    public void addsASearchResultToTheCart() {
        open(true);
        SearchActivity search = search("矿泉水");
        App.row((AdapterView<?>) search.findViewById(R.id.lv_search), "矿泉水").findViewById(R.id.btn_add).performClick();
        // The success toast is read only after Backend.settle(), since the add has to go through
        // the backend first.
        Backend.settle();
        assertEquals("添加购物车成功", App.toast());
    }

    private ProductDetailActivity warePage() {
        App.tap(home, "薯片");
        return (ProductDetailActivity) App.follow();
    }

    @Test
    public void theWarePageAndItsMessages() throws Exception {
        open(true);
        ProductDetailActivity ware = warePage();
        WebView web = (WebView) ware.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // A logged-in ware page loads wareDetails.do with the ware id, the user's login id and
        // openType=APP.
        assertEquals(SysConst.HTTPSERVICE_IP + "wareDetails.do?id=1&userLoginId=1&openType=APP", url);
        App.noAppTakes(web, "weixin://dl/chat");
        assertTrue(App.get(url).contains("薯片"));

        // The server adds one to the cart for this page and answers with count:1.
        assertTrue(App.get(url + "&op=add").contains("count:1"));
        App.page(web, "count:1");
        // The badge is found as the second child of the frame that holds img_cartnum. After the
        // page reports count:1, that badge reads 2.
        ViewGroup frame = (ViewGroup) ware.findViewById(R.id.img_cartnum).getParent();
        assertEquals("2", ((TextView) frame.getChildAt(1)).getText().toString());

        String buy = App.get(url + "&op=buy");
        // Cuts the order number from the buy reply: it starts 8 characters after "orderNo:" and
        // runs up to the first "');". For a reply ending in orderNo:DD1'); this gives DD1.
        String orderNo = buy.substring(buy.indexOf("orderNo:") + 8, buy.indexOf("');"));
        App.page(web, "orderNo:" + orderNo);
        Intent pay = App.started();
        assertEquals(AlipayClientsActivity.class.getName(), pay.getComponent().getClassName());
        // The order number that the page passes back reaches the Alipay screen as orderId.
        assertEquals(orderNo, pay.getStringExtra("orderId"));

        App.page(web, "orderList_20");
        // The number after "orderList_" becomes the int extra status of the started order list.
        assertEquals(20, App.started().getIntExtra("status", 0));
    }

    @Test
    public void fromTheWarePageToItsMerchantHomeOrCart() throws Exception {
        open(true);
        ProductDetailActivity ware = warePage();
        // goBizHome opens the merchant page and finishes the ware screen. indexPage switches the
        // tab host to tab 0 and also finishes it.
        App.page((WebView) ware.findViewById(R.id.baseweb_webview), "goBizHome:1;10");
        assertEquals(TradingCardDetailActivity.class.getName(), started());
        assertTrue(ware.isFinishing());

        ware = warePage();
        App.page((WebView) ware.findViewById(R.id.baseweb_webview), "indexPage");
        assertEquals(0, MainTabActivity.mTabHost.getCurrentTab());
        assertTrue(ware.isFinishing());

        // The same must hold for a ware opened from a merchant's grid and not from home.
        App.tap(App.text(home.getWindow().getDecorView(), "惠家便利店"));
        TradingCardDetailActivity shop = (TradingCardDetailActivity) App.follow();
        App.pick((AdapterView<?>) shop.findViewById(R.id.bizdetail_gradview), "巧克力");
        ware = (ProductDetailActivity) App.follow();
        App.page((WebView) ware.findViewById(R.id.baseweb_webview), "indexPage");
        assertTrue("a ware opened from a merchant page goes home too", ware.isFinishing());
        App.tap(App.text(home.getWindow().getDecorView(), "惠家便利店"));
        shop = (TradingCardDetailActivity) App.follow();
        App.pick((AdapterView<?>) shop.findViewById(R.id.bizdetail_gradview), "巧克力");
        ware = (ProductDetailActivity) App.follow();
        App.page((WebView) ware.findViewById(R.id.baseweb_webview), "goBizHome:1;10");
        // The cart icon on a merchant page or a ware page switches the tab host to the cart tab.
        App.tap(((TradingCardDetailActivity) App.follow()).findViewById(R.id.img_cartnum));
        assertTrue(tabs.getCurrentActivity() instanceof CartActivity);
        // Back to the home tab, so that warePage can tap the ware again.
        App.tab(tabs, 0);
        ware = warePage();
        App.tap(ware.findViewById(R.id.img_cartnum));
        assertTrue(tabs.getCurrentActivity() instanceof CartActivity);
    }

    /**
     * open runs on every call, so each call starts the app afresh. grabbingNeedsALogin relies on
     * this to switch from logged out to logged in.
     */
    private QiangGouActivity flashSales(boolean loggedIn) {
        open(loggedIn);
        App.tap(home.findViewById(R.id.hd_yi_img_iv));
        return (QiangGouActivity) App.follow();
    }

    @Test
    public void flashSalesOfTheHourAndOfAnotherSlot() {
        QiangGouActivity sales = flashSales(false);
        AdapterView<?> rows = (AdapterView<?>) sales.findViewById(R.id.lv_qiang_gou);
        assertNotNull(App.text(App.row(rows, "干炒牛河"), "￥15.00"));
        assertNull(App.text(sales.getWindow().getDecorView(), "暂无数据"));
        ViewGroup slots = (ViewGroup) sales.findViewById(R.id.middle_layout);
        // The second slot button in middle_layout loads its own wares, among them 矿泉水, and
        // replaces the list.
        App.loadOnScreenThread(rows, () -> slots.getChildAt(1).performClick()); // 10:00
        assertNotNull(App.row(rows, "矿泉水"));
        assertEquals(3, rows.getCount());
        // Back to the first slot, this time waiting with Backend.settle(); the list again holds
        // three rows.
        slots.getChildAt(0).performClick(); // 08:00
        Backend.settle();
        assertEquals(3, rows.getCount());
        App.pick(rows, "干炒牛河");
        Intent detail = App.started();
        assertEquals(QiangGouDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // The banner image opens merchant 2.
        App.tap(sales.findViewById(R.id.iv_qianggou));
        assertEquals("2", App.started().getStringExtra("bizId"));
    }

    @Test
    public void grabbingNeedsALoginAndConfirmsAOneItemOrder() throws Exception {
        QiangGouActivity sales = flashSales(false);
        AdapterView<?> rows = (AdapterView<?>) sales.findViewById(R.id.lv_qiang_gou);
        // Without a login, the grab button only toasts and starts no order screen.
        App.row(rows, "干炒牛河").findViewById(R.id.tradingCard_qianggou_btn).performClick();
        assertEquals("请先登录", App.toast());

        sales = flashSales(true);
        rows = (AdapterView<?>) sales.findViewById(R.id.lv_qiang_gou);
        App.row(rows, "干炒牛河").findViewById(R.id.tradingCard_qianggou_btn).performClick();
        QiangGouClickActivity confirm = (QiangGouClickActivity) App.follow();
        WebView web = (WebView) confirm.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // A logged-in grab opens the confirm page for one item of ware 6 as a flash sale.
        assertEquals(SysConst.HTTPSERVICE_IP + "prp_dingdan.do?userId=1&wareId=6&count=1&activityType=flashSale", url);
        App.noAppTakes(web, "alipays://platformapi/startapp");
        String done = App.get(url + "&op=confirm");
        String orderNo = done.substring(done.indexOf("orderNo:") + 8, done.indexOf("');"));
        App.page(web, "orderNo:" + orderNo);
        assertEquals(orderNo, App.started().getStringExtra("orderId"));
        // Reads the stored order back for user 1. Its total must be the flash price shown on the
        // list, 15.00.
        assertEquals("15.00", new galtenor.bodong.com.service.AlipayCentService().getAlipayOrder(orderNo, "1").getTotalPrice());
    }

    @Test
    public void theFlashSaleDetailPageAndItsMerchant() throws Exception {
        QiangGouActivity sales = flashSales(false);
        App.pick((AdapterView<?>) sales.findViewById(R.id.lv_qiang_gou), "干炒牛河");
        QiangGouDetailActivity detail = (QiangGouDetailActivity) App.follow();
        WebView web = (WebView) detail.findViewById(R.id.baseweb_webview);
        assertTrue(App.get(App.loaded(web)).contains("抢购价￥15.00"));
        App.page(web, "goBizHome:2;10");
        Intent shop = App.started();
        assertEquals("2", shop.getStringExtra("bizId"));
        // goBizHome:2;10 starts the merchant page with bizId 2 and the name of the screen it came
        // from.
        assertEquals("QiangGouDetailActivity", shop.getStringExtra("activity"));
    }

    @Test
    public void todaysDeals() {
        open(true);
        TodayInduAcitivity deals = App.screenOnly(() -> {
            App.tap(home, "今日特惠");
            return (TodayInduAcitivity) App.follow();
        });
        // Tapped before Backend.settle(), the footer banner has no merchant yet and starts
        // nothing. After loading, the same tap starts merchant 1.
        App.tap(deals.findViewById(R.id.home_footimg)); // before the banner came
        assertNull(App.started());
        Backend.settle();
        AdapterView<?> rows = (AdapterView<?>) deals.findViewById(R.id.lv_today_indu);
        // Like the community tab, the first row is a header beside the banner, and tapping it
        // starts nothing.
        App.tap(rows.getChildAt(0)); // the header beside the banner
        assertNull(App.started());
        assertNotNull(App.text(App.row(rows, "巧克力"), "￥9.90"));
        assertNull(App.text(deals.getWindow().getDecorView(), "暂无数据"));
        assertNotNull(App.row(rows, "丝袜奶茶"));
        App.pullUp(deals.findViewById(R.id.prv_today_indu));
        assertTrue(App.toast().startsWith("没有更多了"));
        // Adds ten copies of deal record 1, with ids 100 to 109, to the server state so that a
        // second page exists.
        for (int i = 0; i < 10; i++) { // deals enough for a second page
            com.google.gson.JsonObject more = Backend.record("specials", "1").deepCopy();
            more.addProperty("id", String.valueOf(100 + i));
            server.state().getAsJsonArray("specials").add(more);
        }
        // The first pull up after the additions fails while the server is down. The next pull must
        // fetch that page again and must not skip it.
        server.down(true);
        App.pullUp(deals.findViewById(R.id.prv_today_indu)); // a failed request
        server.down(false);
        App.pullUp(deals.findViewById(R.id.prv_today_indu));
        assertEquals("the failed page comes on the next pull", 1 + 2 + 2, rows.getCount());
        App.pick(rows, "丝袜奶茶");
        Intent ware = App.started();
        assertEquals("5", ware.getStringExtra("wId"));
        assertEquals("TodayInduAcitivity", ware.getStringExtra("activity"));
        App.row(rows, "巧克力").findViewById(R.id.tradingCard_qianggou_btn).performClick();
        Intent buy = App.started();
        // A deal row's grab button orders with activityType specWare, where the flash sale used
        // flashSale.
        assertEquals("specWare", buy.getStringExtra("activityType"));
        assertEquals("3", buy.getStringExtra("wareId"));
        App.tap(deals.findViewById(R.id.home_footimg));
        assertEquals("1", App.started().getStringExtra("bizId"));
        // A second call yields null, so the banner tap started exactly one screen.
        assertNull(App.started());
    }
}
