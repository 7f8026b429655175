/*
 * Drives PullToRefreshView with synthetic touch events inside the tribune layout and follows its
 * states through the header and footer labels. The window is measured and laid out at 480×800
 * before any touch. drag sends a down, a short first move in the drag's direction and a move to
 * the target without lifting; release sends the up. The listeners only count calls, so a test can
 * see whether a release started a refresh.
 */
package galtenor.bodong.com.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import galtenor.bodong.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The header and footer states of the pull-to-refresh layout. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private PullToRefreshView view;
    private TextView header, footer;
    /**
     * JUnit makes a new instance for each test, so these counts start at zero every time.
     */
    private int headerCalls, footerCalls;

    @Before
    public void layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_tribune);
        view = (PullToRefreshView) activity.findViewById(R.id.prv_layout);
        header = (TextView) view.findViewById(R.id.pull_to_refresh_text);
        footer = (TextView) view.findViewById(R.id.pull_to_load_text);
        // Until measure and layout run, views have zero size. This lays out the whole window at
        // 480×800 before the touches arrive.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The 10-pixel step goes in the drag's direction: 110 for 100→600 and 590 for 600→100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + Integer.signum(toY - fromY) * 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
    }

    private void release() {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void pullingDownGoesFromPullToReleaseToRefreshingAndBack() {
        view.setOnHeaderRefreshListener(v -> headerCalls++);
        // The idle header label is checked after onHeaderRefreshComplete.
        view.onHeaderRefreshComplete();
        assertEquals("下拉刷新", header.getText().toString());

        drag(100, 600);
        assertEquals("松开刷新", header.getText().toString());
        release();
        assertEquals("正在刷新...", header.getText().toString());
        assertEquals(1, headerCalls);

        drag(100, 600);
        release();
        // A pull and release during a refresh do not call the listener again.
        assertEquals("a refresh under way takes no second pull", 1, headerCalls);

        view.onHeaderRefreshComplete();
        assertEquals("下拉刷新", header.getText().toString());
        // After completion, the updated-at line is visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.pull_to_refresh_updated_at).getVisibility());
    }

    @Test
    public void pullingUpLoadsMoreOnlyWithAFooterListener() {
        // Without a footer listener, a pull up and release leave the footer on its idle label.
        drag(600, 100);
        release();
        assertEquals("上拉加载更多", footer.getText().toString());

        view.setOnFooterRefreshListener(v -> footerCalls++);
        drag(600, 100);
        assertEquals("松开加载更多", footer.getText().toString());
        release();
        assertEquals("正在加载...", footer.getText().toString());
        assertEquals(1, footerCalls);
        view.onFooterRefreshComplete();
        assertEquals("上拉加载更多", footer.getText().toString());
    }

    @Test
    public void aShortPullSpringsBackWithoutRefreshing() {
        view.setOnHeaderRefreshListener(v -> headerCalls++);
        // A 30-pixel pull (100→130) calls no listener and leaves the header idle.
        drag(100, 130);
        release();
        assertEquals(0, headerCalls);
        assertEquals("下拉刷新", header.getText().toString());
    }
}
