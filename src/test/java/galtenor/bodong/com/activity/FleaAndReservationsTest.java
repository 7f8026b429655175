/*
 * Robolectric tests cover the flea market lists, the user's own flea posts and the user's
 * reservations, against a fresh server state with user 1 logged in. Small helpers open each screen
 * from a tab or tile and return the started activity. swipeMenu and button click controls inside a
 * row found by its text, then settle so the request finishes before checks. Some tests change seed
 * records, or add deep copies to the fleaItems array, before opening a screen, because the lists
 * load from that state when they open. Results are read back from Backend.record, from the started
 * intent, or from toasts.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.gson.JsonObject;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The flea market, my flea posts and my reservations, from the app's tabs. */
@RunWith(RobolectricTestRunner.class)
public class FleaAndReservationsTest {
    /**
     * Tests add copies of records to this state's fleaItems array to give the lists more rows than
     * the seed data.
     */
    private ShopServer server;
    private MainTabActivity tabs;

    @Before
    public void start() throws Exception {
        server = Backend.fresh();
        App.loggedIn("1", "13800000001");
        tabs = App.start();
    }

    /**
     * Taps a tile on the current home screen by its label and returns the flea market screen it
     * starts, filtered by that tile's class.
     */
    private FleaMarketActivity flea(String tile) {
        App.tap(tabs.getCurrentActivity(), tile);
        return (FleaMarketActivity) App.follow();
    }

    /** An afternoon release time, as the app keeps it: milliseconds. */
    private static String afternoon() {
        // GregorianCalendar months count from 0, so 11 is the twelfth month. The instant is kept
        // as a string of epoch milliseconds, and the lists must format it back to the second as
        // 15:30:00.
        return String.valueOf(new java.util.GregorianCalendar(2026, 11, 15, 15, 30, 0).getTimeInMillis());
    }

    @Test
    public void browsesAClassAndFiltersByAnother() {
        // Item 3 gets this release time before the screen opens, so its row must show the
        // formatted value.
        Backend.record("fleaItems", "3").addProperty("releaseTime", afternoon());
        FleaMarketActivity flea = flea("鞋包");
        AdapterView<?> list = (AdapterView<?>) flea.findViewById(R.id.flea_market_listview);
        assertNotNull(App.text(App.row(list, "女士皮包"), "2026-12-15 15:30:00"));
        // The class chosen by the tile hides other classes' items, and loading more must keep that
        // filter.
        assertNull(App.row(list, "数码相机"));
        App.loadOnScreenThread(list, () -> App.pullUp(flea.findViewById(R.id.prv_layout)));
        assertNull("load-more keeps the class", App.row(list, "数码相机"));
        // Ten copies of item 4 get ids 101 to 110 and titles numbered 1 to 10. This gives the
        // second class more rows to load, and both the first and the tenth copy must appear after
        // the pull-up.
        for (int i = 1; i <= 10; i++) {
            JsonObject more = Backend.record("fleaItems", "4").deepCopy();
            more.addProperty("id", String.valueOf(100 + i));
            more.addProperty("title", "相机" + i);
            server.state().getAsJsonArray("fleaItems").add(more);
        }
        // Tapping another class in the filter bar replaces the rows, so the first class's item is
        // gone.
        App.loadOnScreenThread(list, () -> App.tap(flea, "数码"));
        assertNull(App.row(list, "女士皮包"));
        App.pullUp(flea.findViewById(R.id.prv_layout));
        assertNotNull(App.row(list, "数码相机"));
        assertNotNull(App.row(list, "相机1"));
        assertNotNull(App.row(list, "相机10"));
        // headImg starts a screen for business 1.
        App.tap(flea.findViewById(R.id.headImg));
        assertEquals("1", App.started().getStringExtra("bizId"));
        // That header tap must start no screen at all.
        App.tap(list.getChildAt(0)); // the header beside the banner
        assertNull(App.started());
    }

    @Test
    public void opensAPostAndItsSellersPage() throws Exception {
        // Item 4 is copied with three image names as id 5, for the view-reuse check below.
        JsonObject three = Backend.record("fleaItems", "4").deepCopy();
        three.addProperty("id", "5");
        three.addProperty("title", "三图相机");
        three.add("imgs", com.google.gson.JsonParser.parseString("['a.png','b.png','c.png']"));
        server.state().getAsJsonArray("fleaItems").add(three);
        FleaMarketActivity flea = flea("数码");
        AdapterView<?> list = (AdapterView<?>) flea.findViewById(R.id.flea_market_listview);
        View camera = App.row(list, "数码相机");
        // getView gets the camera row's position, kept as a tag under tetv_area, with the
        // three-image row as convertView. The reused view must clear img2's tag, so the other
        // post's picture does not stay.
        View reused = list.getAdapter().getView((Integer) camera.getTag(R.id.tetv_area), App.row(list, "三图相机"), list);
        assertNull("no picture of the other post comes to an empty slot", reused.findViewById(R.id.img2).getTag());
        App.pick(list, "数码相机");
        FleaMarketDetailsActivity detail = (FleaMarketDetailsActivity) App.follow();
        WebView web = (WebView) detail.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The detail URL carries the item id, the login as userloginId and openType=APP.
        assertEquals(SysConst.HTTPSERVICE_IP + "fleamarket_detail.do?id=4&userloginId=1&openType=APP", url);
        assertTrue(App.get(url).contains("tel:13800000002"));
        // The WebViewClient gets the page's tel: link directly, and it must start an ACTION_VIEW
        // intent holding that same link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13800000002");
        Intent call = App.started();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        App.noAppTakes(web, "weixin://dl/chat");

        // The seller's head image on the row opens a personal page keyed by userID=2, which lists
        // that seller's other item.
        App.row(list, "数码相机").findViewById(R.id.img_head).performClick();
        FleaMarketUserActivity seller = (FleaMarketUserActivity) App.follow();
        String page = App.loaded((WebView) seller.findViewById(R.id.baseweb_webview));
        assertEquals(SysConst.HTTPSERVICE_IP + "Personal_home_page.do?userID=2&openType=APP", page);
        assertTrue(App.get(page).contains("女士皮包"));
    }

    private MyFleaMarketActivity myFlea() {
        App.tap(App.tab(tabs, 3), "我的跳蚤");
        return (MyFleaMarketActivity) App.follow();
    }

    /** Taps item index of the swipe menu of the row that shows this text. */
    private static void swipeMenu(AdapterView<?> list, String text, int index) {
        // Child 1 of the row holds the menu. The tests below use index 0 to edit, 1 to take down
        // and 2 to delete, and settle lets the request finish.
        ViewGroup row = (ViewGroup) App.row(list, text);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        Backend.settle();
    }

    @Test
    public void myFleaPostsByTabAndTheirMenus() {
        // Item 1's release time must show after the row's prefix.
        Backend.record("fleaItems", "1").addProperty("releaseTime", afternoon());
        MyFleaMarketActivity mine = myFlea();
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.xListView);
        assertNotNull(App.text(App.row(list, "九成新笔记本电脑"), "发布于：2026-12-15 15:30:00"));
        App.pick(list, "旧手机换书");
        assertEquals("2", App.started().getStringExtra("id"));
        // Menu item 0 starts the editor in UPDATE mode for the same id as the picked row.
        swipeMenu(list, "旧手机换书", 0);
        Intent edit = App.started();
        assertEquals("UPDATE", edit.getStringExtra("TYPE"));
        assertEquals("2", edit.getStringExtra("id"));
        swipeMenu(list, "旧手机换书", 1);
        assertEquals("下架成功！", ShadowToast.getTextOfLatestToast());
        // Taking item 2 down and deleting item 1 both leave the records in place, each with state
        // 1.
        assertEquals("1", Backend.record("fleaItems", "2").get("state").getAsString());
        swipeMenu(list, "九成新笔记本电脑", 2);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Backend.record("fleaItems", "1").get("state").getAsString());

        // On this tab, delete removes the fleaAmoy record entirely rather than changing a state
        // field.
        App.loadOnScreenThread(list, () -> App.tap(mine, "园子"));
        assertNotNull(App.row(list, "女士皮包"));
        swipeMenu(list, "女士皮包", 2);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.record("fleaAmoy", "1"));
        // The third tab lists other users' items, here the camera.
        App.tap(mine, "收藏");
        assertNotNull(App.row(list, "数码相机"));
    }

    @Test
    public void postsANewItemWithAPhoto() throws Exception {
        MyFleaMarketActivity mine = myFlea();
        App.tap(mine.findViewById(R.id.ll_right));
        AddMyFleaMarketActivity add = (AddMyFleaMarketActivity) App.follow();
        WebView web = (WebView) add.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The add page is on the file server base and carries the login as userloginId.
        assertEquals(SysConst.FILESERVICE_IP + "/addJumpMarket.do?userloginId=1", url);
        App.page(web, "uploadPic");
        App.takePhoto(add);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // The item is saved as record 5, with the decoded title and the uploaded path as its first
        // image.
        assertTrue(App.get(url + "&op=save&title=%E8%87%AA%E8%A1%8C%E8%BD%A6&price=150&type=0"
                + "&classsifyId=6&photos=1").contains("jumpMarketList"));
        JsonObject bike = Backend.record("fleaItems", "5");
        assertEquals("自行车", bike.get("title").getAsString());
        assertEquals("uploads/1.jpg", bike.getAsJsonArray("imgs").get(0).getAsString());
    }

    @Test
    public void editingAPostGoesBackToAFreshList() throws Exception {
        MyFleaMarketActivity mine = myFlea();
        // Menu item 0 on item 1 opens the editor at editJumpMarket with id 1, which shows the
        // item's current title.
        swipeMenu((AdapterView<?>) mine.findViewById(R.id.xListView), "九成新笔记本电脑", 0);
        AddMyFleaMarketActivity edit = (AddMyFleaMarketActivity) App.follow();
        WebView web = (WebView) edit.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        assertEquals(SysConst.FILESERVICE_IP + "/editJumpMarket.do?id=1", url);
        assertTrue(App.get(url).contains("九成新笔记本电脑"));
        // The response is not checked; the stored price of 1800 shows the save reached the record.
        App.get(url + "&op=save&title=%E7%AC%94%E8%AE%B0%E6%9C%AC&price=1800&type=0&classsifyId=1");
        assertEquals("1800", Backend.record("fleaItems", "1").get("price").getAsString());
        // The list call finishes both the editor and the old list and starts a new list screen, so
        // the user comes back to reloaded data.
        App.page(web, "jumpMarketList");
        assertTrue(edit.isFinishing());
        assertTrue(mine.isFinishing());
        assertEquals(MyFleaMarketActivity.class.getName(), App.started().getComponent().getClassName());
    }

    private MySubscribeActivity reservations() {
        App.tap(App.tab(tabs, 3), "我的预约");
        return (MySubscribeActivity) App.follow();
    }

    /**
     * Clicks the view with this label inside the row with this text, then settles the request it
     * sends.
     */
    private static void button(AdapterView<?> list, String text, String label) {
        View row = App.row(list, text);
        App.text(row, label).performClick();
        Backend.settle();
    }

    @Test
    public void myReservationsCancelDeleteAndDetail() throws Exception {
        MySubscribeActivity mine = reservations();
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_subscribe);
        assertNotNull(App.row(list, "下午三点"));
        App.pick(list, "下午三点");
        MySubscribeDetailsActivity detail = (MySubscribeDetailsActivity) App.follow();
        String url = App.loaded((WebView) detail.findViewById(R.id.baseweb_webview));
        // The detail URL carries appointment id 1 and type=1, and the page must not offer
        // goBizHome for this reservation.
        assertEquals(SysConst.HTTPSERVICE_IP + "appointmentXq.do?id=1&type=1", url);
        assertTrue(App.get(url).contains("洗剪吹 待确认"));
        assertFalse(App.get(url).contains("goBizHome"));
        // Cancelling sets the appointment's state to 1, and the row then shows under the cancelled
        // tab.
        button(list, "下午三点", "取消预约");
        assertEquals("1", Backend.record("appointments", "1").get("state").getAsString());
        App.loadOnScreenThread(list, () -> App.tap(mine, "已取消"));
        // Delete on that tab sets deleted to true and keeps the record.
        button(list, "下午三点", "删除");
        assertTrue(ShadowToast.showedToast("删除成功！"));
        assertEquals("true", Backend.record("appointments", "1").get("deleted").getAsString());
        App.pullUp(mine.findViewById(R.id.prv_layout));
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewsAFinishedReservationOnce() throws Exception {
        // The reuse check below expects an empty shop name, which rests on this ware's business
        // not existing.
        Backend.record("wares", "10").addProperty("businessId", "none"); // its shop is gone
        MySubscribeActivity mine = reservations();
        App.tap(mine, "已完成");
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_subscribe);
        // The finished tab starts with two reservations from the seed data.
        assertEquals(2, list.getCount());
        ((android.widget.ListView) list).setSelection(1);
        App.pullUp(mine.findViewById(R.id.prv_layout));
        assertEquals("the list stays where it was", 1, list.getSelectedItemPosition());
        View perm = App.row(list, "烫发");
        // The perm row's position is rendered with the other row as convertView, and the shop name
        // must come back empty, not kept from the reused view.
        View reused = list.getAdapter().getView((Integer) perm.getTag(R.id.tetv_area), App.row(list, "洗剪吹"), list);
        assertEquals("", ((android.widget.TextView) reused.findViewById(R.id.tv_subscride_name)).getText().toString());
        // The row is found by its price text, and it still offers the review button.
        View open = App.row(list, "38.00");
        assertNotNull(App.text(open, "评价"));
        App.text(open, "评价").performClick();
        MySubscribeEvaluateActivity review = (MySubscribeEvaluateActivity) App.follow();
        WebView web = (WebView) review.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The review URL carries appointment id 4 and userType=1.
        assertEquals(SysConst.HTTPSERVICE_IP + "evaluate.do?appointmentId=4&userType=1", url);
        assertTrue(App.get(url + "&op=save&rating=5&text=%E5%BE%88%E5%A5%BD").contains("back"));
        App.page(web, "back");
        assertTrue(review.isFinishing());
        // Saving sets the appointment's flag to 1. Reloading the finished tab must then hide the
        // review button on that row.
        assertEquals("1", Backend.record("appointments", "4").get("flag").getAsString());
        App.tap(mine, "已完成");
        assertEquals(View.VISIBLE == App.row(list, "38.00").findViewById(R.id.btn_comm).getVisibility(), false);
    }
}
