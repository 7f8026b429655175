/*
 * Robolectric tests drive the community screens through the app's tabs against a fresh server
 * state, logged in as user 1. Each test moves between screens with App.tap and App.follow. It
 * reads the URL a WebView screen loaded, then fetches that URL through App.get with op parameters
 * appended, acting as the page would. Results are checked through the toasts shown and the records
 * Backend.record returns. Backend.settle and Backend.network let queued requests finish before the
 * assertions run. Because start runs before every test, each test sees the same seed data, which
 * is why a new article is expected at id 6.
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

/** Community boards, headlines, posts and shouts, from the app's tabs. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Server state from Backend.fresh; in this class only the shout test reads it directly, to
     * search its voices array.
     */
    private ShopServer server;
    private MainTabActivity tabs;

    @Before
    public void start() throws Exception {
        // A fresh state per test keeps a deleted article or a new post from one test out of the
        // next.
        server = Backend.fresh();
        // The login comes before App.start; every expected URL below carries userId=1 or
        // userloginId=1 from it.
        App.loggedIn("1", "13800000001");
        tabs = App.start();
    }

    /** The page asks for a photo: camera, crop, upload; the page gets the upload's id. */
    private static void addPhoto(Activity screen, WebView web) throws Exception {
        // The uploadPic call acts as the page asking the app for a photo. The upload must then
        // show the success toast and load a javascript: callback with upload id 1, and the regex
        // accepts either quote style.
        App.page(web, "uploadPic");
        App.takePhoto(screen);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.loaded(web).matches("javascript:uploadReady\\(['\"]1['\"]\\)"));
    }

    @Test
    public void readsAndPostsInABoardWithAPhoto() throws Exception {
        // Tab index 2 gives the board list. Tapping a board by its name and following the started
        // intent gives that board's screen.
        TribuneActivity tribune = (TribuneActivity) App.tab(tabs, 2);
        App.tap(tribune, "惠生活");
        TribuneDetailActivity board = (TribuneDetailActivity) App.follow();
        WebView web = (WebView) board.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The list URL carries type=1 and the user id, and the post below reuses it with more
        // parameters appended.
        assertEquals(SysConst.HTTPSERVICE_IP + "cmsList.do?type=1&userId=1", url);
        assertTrue(App.get(url).contains("小区周末跳蚤集市开张"));
        // The page's back call must finish this board screen, so the second tap opens a new
        // instance.
        App.page(web, "back");
        assertTrue(board.isFinishing());

        App.tap(tribune, "惠生活");
        board = (TribuneDetailActivity) App.follow();
        web = (WebView) board.findViewById(R.id.baseweb_webview);
        addPhoto(board, web);
        // The title and content are URL-encoded, and photos=1 names the upload from addPhoto. The
        // new article lands as id 6 with boardId 1, and its detail page shows the uploaded file's
        // path.
        assertTrue(App.get(url + "&op=post&title=%E6%99%92%E5%9B%BE&content=%E5%A5%BD&photos=1").contains("发布成功"));
        JsonObject post = Backend.record("articles", "6");
        assertEquals("1", post.get("boardId").getAsString());
        assertTrue(App.get(SysConst.HTTPSERVICE_IP + "cmsDetail.do?id=6").contains("uploads/1.jpg"));
    }

    @Test
    public void readsAHeadline() throws Exception {
        // After start the current tab is the home screen, so the headline is tapped there, and its
        // detail loads cmsDetail with id 2.
        App.tap(tabs.getCurrentActivity(), "停车位调整通知");
        PublishHeadDetailActivity detail = (PublishHeadDetailActivity) App.follow();
        WebView web = (WebView) detail.findViewById(R.id.baseweb_webview);
        assertEquals(SysConst.HTTPSERVICE_IP + "cmsDetail.do?id=2", App.loaded(web));
        assertTrue(App.get(App.loaded(web)).contains("下月起地面车位重新划线"));
        // This page's close call is backCms, not back as on the board page.
        App.page(web, "backCms");
        assertTrue(detail.isFinishing());
    }

    /**
     * Opens a section of tab 3 by its label and returns the screen that the tap started.
     */
    private Activity mine(String section) {
        App.tap(App.tab(tabs, 3), section);
        return App.follow();
    }

    @Test
    public void myHeadlinesListReadDeleteAndPage() {
        MyPublishActivity mine = (MyPublishActivity) mine("我的头条");
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_publish);
        assertNotNull(App.row(list, "停车位调整通知"));
        // Rows are matched by title, so a post title in the headline list would fail here.
        assertNull("posts are not headlines", App.row(list, "自制菠萝油"));
        App.pick(list, "停车位调整通知");
        // Picking a row starts a detail screen with the article id as a string extra.
        assertEquals("2", App.started().getStringExtra("id"));
        // Pulling up past the last page must show the no-more toast rather than add rows.
        App.pullUp(mine.findViewById(R.id.prv_layout));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // The delete icon is looked up while the row still exists, before the delete and the
        // reload it triggers.
        android.view.View del = App.row(list, "停车位调整通知").findViewById(R.id.img_invdel);
        App.loadOnScreenThread(list, () -> {
            del.performClick();
            Backend.network(); // deleted: the list reloads
            Backend.settle();
        });
        assertTrue(ShadowToast.showedToast("头条删除成功"));
        // The delete is kept as a status value on the record rather than a removal, so
        // Backend.record still finds article 2.
        assertEquals("20", Backend.record("articles", "2").get("status").getAsString());
        assertNull(App.row(list, "停车位调整通知"));
    }

    @Test
    public void aFailedDeleteShowsTheServersWord() {
        MyInvitationActivity mine = (MyInvitationActivity) mine("我的帖子");
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_my_invitation);
        android.view.View del = App.row(list, "今日笑话").findViewById(R.id.img_invdel);
        // Setting this status before the click makes the delete fail, and the toast must carry the
        // message that comes back.
        Backend.record("articles", "4").addProperty("status", "20");
        del.performClick();
        Backend.settle();
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writesAHeadlineWithAPhoto() throws Exception {
        MyPublishActivity mine = (MyPublishActivity) mine("我的头条");
        // ll_right on the list screen starts the headline editor.
        App.tap(mine.findViewById(R.id.ll_right));
        AddPublishActivity write = (AddPublishActivity) App.follow();
        WebView web = (WebView) write.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        // The editor sits on the file server base with a leading slash, unlike the board list on
        // the service base.
        assertEquals(SysConst.FILESERVICE_IP + "/addHeadLine.do?userId=1", url);
        addPhoto(write, web);
        // The save response mentions headLineList. The new record at id 6 keeps the headline flag
        // value and the uploaded path as its first image.
        assertTrue(App.get(url + "&op=save&title=%E6%96%B0&content=%E6%96%87&photos=1")
                .contains("headLineList"));
        assertEquals("10", Backend.record("articles", "6").get("isHeadLine").getAsString());
        assertEquals("uploads/1.jpg", Backend.record("articles", "6").getAsJsonArray("imgs").get(0).getAsString());
    }

    @Test
    public void myPostsAndWritingOneAsMe() throws Exception {
        MyInvitationActivity mine = (MyInvitationActivity) mine("我的帖子");
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_my_invitation);
        assertNotNull(App.row(list, "自制菠萝油"));
        // The same post is picked and then deleted; its id extra is 4.
        App.pick(list, "今日笑话");
        assertEquals("4", App.started().getStringExtra("id"));
        android.view.View del = App.row(list, "今日笑话").findViewById(R.id.img_invdel);
        App.loadOnScreenThread(list, () -> {
            del.performClick();
            Backend.network(); // deleted: the list reloads
            Backend.settle();
        });
        assertTrue(ShadowToast.showedToast("帖子删除成功"));
        App.tap(mine.findViewById(R.id.ll_right));
        AddInvitationActivity write = (AddInvitationActivity) App.follow();
        WebView web = (WebView) write.findViewById(R.id.baseweb_webview);
        String url = App.loaded(web);
        assertEquals(SysConst.HTTPSERVICE_IP + "/addArt.do?userId=1", url);
        // These are the steps of addPhoto, but only the start of the callback is checked here, not
        // the upload id.
        App.page(web, "uploadPic");
        App.takePhoto(write);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.loaded(web).startsWith("javascript:uploadReady("));
        // Saving with boardId=21 returns a page naming back_to_previous, and article 6 is stored
        // under user 1.
        assertTrue(App.get(url + "&op=save&boardId=21&title=%E6%96%B0&content=%E6%96%87")
                .contains("back_to_previous"));
        assertEquals("1", Backend.record("articles", "6").get("userId").getAsString());
        // That same call from the page must finish the writer screen.
        App.page(web, "back_to_previous");
        assertTrue(write.isFinishing());
    }

    @Test
    public void shoutsOnceADayAndDeletesAShout() {
        MySayActivity say = (MySayActivity) App.screenOnly(() -> mine("我说"));
        AdapterView<?> list = (AdapterView<?>) say.findViewById(R.id.lv_my_say);
        App.pageArrives(list);
        assertNotNull(App.row(list, "周末一起打球"));
        // An empty text must only give the prompt toast.
        App.tap(say.findViewById(R.id.mysay_hanhua_btn));
        assertEquals("请填写喊话内容!", ShadowToast.getTextOfLatestToast());
        App.type(say, R.id.my_say_et, "大家好");
        // The first shout succeeds and opens the success screen. A second shout from the same
        // screen must get the already-shouted toast instead.
        App.loadOnScreenThread(list, () -> App.tap(say.findViewById(R.id.mysay_hanhua_btn)));
        MySaySucceedActivity done = (MySaySucceedActivity) App.follow();
        App.type(say, R.id.my_say_et, "再喊一次");
        App.tap(say.findViewById(R.id.mysay_hanhua_btn));
        assertEquals("您今天已经喊过话！", ShadowToast.getTextOfLatestToast());
        App.row(list, "周末一起打球").findViewById(R.id.mysay_delete_btn).performClick();
        Backend.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(App.row(list, "周末一起打球"));
        // The success screen's home button switches the tab host to tab 0 and finishes that
        // screen.
        App.tap(done.findViewById(R.id.mysaysucceed_shouye_btn));
        assertEquals(0, MainTabActivity.mTabHost.getCurrentTab());
        assertTrue(done.isFinishing());
        assertFalse(server.state().getAsJsonArray("voices").toString().contains("周末一起打球"));
        // The back image finishes the shout screen.
        App.tap(say.findViewById(R.id.img_back));
        assertTrue(say.isFinishing());
    }
}
