/*
 * Hides the header above the layout with a negative top margin equal to its height. Every accepted
 * drag then moves that one margin by half the finger's travel. A pull down raises the margin
 * toward 0 to show the header, and a pull up lowers it further so the whole content slides up and
 * shows the footer, which is the last child. onInterceptTouchEvent decides whether a move belongs
 * to this view and records its direction in mPullState, and onTouchEvent moves the margin and
 * settles the header or footer state on release. A refresh, once started, blocks every new pull
 * until the owner calls the matching complete method.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import galtenor.bodong.com.R;

/**
 * 下拉刷新/上拉加载: a vertical layout around one list, grid or scroll view. Pulling down at the top
 * shows the header (pull, release, refreshing) and asks the header listener to refresh; pulling up at
 * the bottom does the same with the footer. Without the matching listener a pull does nothing.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * States shared by header and footer; REFRESHING stops isRefreshViewScroll from claiming any
	 * move at either end until the matching complete method resets it.
	 */
	public static final int PULL_TO_REFRESH = 2;
	public static final int RELEASE_TO_REFRESH = 3;
	public static final int REFRESHING = 4;
	/**
	 * Values of mPullState, which starts at 0, PULL_UP, before any gesture has been claimed.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private View mHeaderView;
	private View mFooterView;
	private View mTarget;
	/**
	 * Measured once when the view is built and never below 1; all margin thresholds below are sums
	 * of these two.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private View mHeaderImageView;
	private View mFooterImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/**
	 * Screen Y of the last handled event; onTouchEvent updates it on every move, so each delta
	 * counts only the travel since the previous event.
	 */
	private int mLastMotionY;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from both constructors, before any XML children are added, so the header is always
	 * child 0.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_header, this, false);
		mHeaderImageView = mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the XML children are inflated, so the footer is always the last child and is
		// first pushed into view by a negative header margin.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_footer, this, false);
		mFooterImageView = mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Keeps the last AdapterView or ScrollView among the children, so with two of them the
		// later one decides where top and bottom are.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?> || child instanceof ScrollView) {
				mTarget = child;
			}
		}
		// With header, one XML child and footer there are three children, and index 1 is that XML
		// child; with no XML child mTarget stays null and no pull is ever claimed.
		if (mTarget == null && getChildCount() > 2) {
			mTarget = getChildAt(1);
		}
	}

	/**
	 * UNSPECIFIED specs let the view report its natural height; the minimum of 1 keeps the hiding
	 * margin and the thresholds non-zero even for an empty layout.
	 */
	private static int measureHeight(View child) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(child.getMeasuredHeight(), 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// The first move after ACTION_DOWN is measured from the down point; returning true
			// takes the rest of the gesture from the child, so onTouchEvent's later deltas also
			// start from that point.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a header of 60 and a footer of 50, a release counts as a footer pull only once
			// the margin has reached -110, which at half rate is 100 px of upward travel past the
			// resting -60.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		// Always claims the event so the whole gesture keeps arriving here once intercepted.
		return true;
	}

	// 是否应由本控件处理: at the top pulling down with a header listener, or at the bottom pulling
	// up with a footer listener, and nothing refreshing
	private boolean isRefreshViewScroll(int deltaY) {
		// A zero delta leaves the direction undecided, so the next move is tested again.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mTarget == null || deltaY == 0) {
			return false;
		}
		// canScrollVertically(-1) is false only when the target cannot scroll further up, that is,
		// it is at its top.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && !mTarget.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && !mTarget.canScrollVertically(1)) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state checks change the text and arrow only when a threshold is crossed, not on
		// every move; the header returns to PULL_TO_REFRESH only while the margin lies between
		// -height and 0.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Uses the header's margin, since the footer has no margin of its own and is revealed only
		// by that shift.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	// a finger's move moves the header half as far
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The cast truncates toward zero: from -60, a 1 px pull down gives -59.5 and becomes -59,
		// but a 1 px pull up gives -60.5 and stays -60.
		float newTopMargin = params.topMargin + deltaY * 0.5f;
		// These guards keep a reversed drag from crossing the resting position: while pulling up,
		// a downward move is ignored once the margin is back at -height or above, and while
		// pulling down, an upward move is ignored once it is at -height or below.
		if (deltaY > 0 && mPullState == PULL_UP && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	/**
	 * Public so a refresh can also be started from code; the listener runs synchronously after the
	 * header is fully shown at margin 0.
	 */
	public void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the header hidden and lifts the content by exactly the footer's height, so the
		// footer stays fully in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	// 刷新完成: hides the header and notes the time; nothing changes when it was not refreshing
	public void onHeaderRefreshComplete() {
		if (mHeaderState != REFRESHING) {
			return;
		}
		// Back to the resting margin, which also undoes any shift left by a footer pull.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderUpdateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		mHeaderState = PULL_TO_REFRESH;
	}

	// 加载完成: hides the footer; nothing changes when it was not loading
	public void onFooterRefreshComplete() {
		if (mFooterState != REFRESHING) {
			return;
		}
		// The resting margin moves the footer back below the visible area.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
