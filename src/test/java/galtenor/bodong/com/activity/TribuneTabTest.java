/*
 * Checks the community tab, which is tab index 2 of the started app. Tapping a board starts
 * TribuneDetailActivity with the board's id. The list's first child is a header around the banner,
 * so tapping it starts nothing, while the banner image opens merchant 4. A pull down reloads the
 * first page, and a pull up past the last page only toasts.
 */
package galtenor.bodong.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import galtenor.bodong.com.App;
import galtenor.bodong.com.Backend;
import galtenor.bodong.com.R;
import galtenor.bodong.com.view.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The community tab: the boards, refresh and paging, a board, the banner's merchant. */
@RunWith(RobolectricTestRunner.class)
public class TribuneTabTest {
    private TribuneActivity tribune;

    @Before
    public void start() throws Exception {
        Backend.fresh();
        tribune = (TribuneActivity) App.tab(App.start(), 2);
    }

    @Test
    public void loadsTheBoardsAndOpensOne() {
        assertNotNull(App.text(tribune.getWindow().getDecorView(), "惠笑笑"));
        App.tap(tribune, "惠笑笑");
        Intent board = App.started();
        assertEquals(TribuneDetailActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("2", board.getStringExtra("id"));
    }

    @Test
    public void refreshesAndKnowsTheLastPage() throws Exception {
        PullToRefreshView list = (PullToRefreshView) tribune.findViewById(R.id.prv_layout);
        // The count is read only after loadOnScreenThread returns, so it sees the list as the
        // reloaded page left it.
        App.loadOnScreenThread((android.widget.ListView) tribune.findViewById(R.id.tribune_listview),
                () -> App.pullDown(list));
        // Five boards on the page plus the banner header row.
        assertEquals(5 + 1, ((android.widget.ListView) tribune.findViewById(R.id.tribune_listview)).getCount());
        App.pullUp(list);
        // There is no further page after the first, so a pull up only shows the "no more" toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHeaderAroundTheBannerIsNoBoard() {
        android.widget.ListView boards = (android.widget.ListView) tribune.findViewById(R.id.tribune_listview);
        App.tap(boards.getChildAt(0));
        assertEquals(null, App.started());
    }

    @Test
    public void opensTheBannersMerchant() {
        App.tap(tribune.findViewById(R.id.img_tribune));
        Intent biz = App.started();
        assertEquals(SubscribeMarkActivity.class.getName(), biz.getComponent().getClassName());
        assertEquals("4", biz.getStringExtra("bizId"));
    }
}
