/*
 * Wraps the caller's adapter so that every row is a RowLayout holding the adapter's view and a
 * menu built by the creator. onInterceptTouchEvent records the down point and row and closes any
 * other open row. onTouchEvent then treats a mostly horizontal move past SWIPE_SLOP as a swipe
 * that opens or closes that row. A mostly vertical release past PULL_SLOP at the top or bottom
 * starts a refresh or a load. The refreshing and loading flags block repeat calls until
 * stopRefresh or stopLoadMore clears them.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.SwipeMenu;
import galtenor.bodong.com.entiy.SwipeMenuItem;

/**
 * 侧滑菜单列表: a list with a pull-to-refresh header (row 0 of the list, so item clicks count it) and
 * a "load more" footer; a row swiped to the left shows the menu that the creator builds, and tapping a
 * menu item reports the row's position among the adapter's items, the menu and the item's index.
 */
public class SwipeMenuListView extends ListView {
	/**
	 * Pixel distances from the down point.
	 */
	private static final int SWIPE_SLOP = 30;
	private static final int PULL_SLOP = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final View headerContent;
	private final TextView headerHint;
	private final View footerContent;
	private final TextView footerHint;
	private IXListViewListener listener;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float downX, downY;
	/**
	 * A list position, counting the header row, or INVALID_POSITION when the finger is between
	 * rows.
	 */
	private int downPosition = INVALID_POSITION;
	/**
	 * At most one row is open at a time.
	 */
	private RowLayout openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer loads more under the same checks as a pull.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(header);
		addFooterView(footer);
		// The header shows only during a refresh; the footer shows only after
		// setPullLoadEnable(true).
		headerContent.setVisibility(View.GONE);
		footerContent.setVisibility(View.GONE);
	}

	/**
	 * Either value hides the header; it appears again only when startRefresh passes its checks.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		// The footer stays visible; only its hint is reset.
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	private void startRefresh() {
		if (pullRefreshEnable && !refreshing && listener != null) {
			refreshing = true;
			headerContent.setVisibility(View.VISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onRefresh();
		}
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// ListView adds the header and footer rows around this wrapper, so wrapper positions are
		// the caller's own; the observer forwards the caller's change notifications to the
		// wrapper.
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row offers its content to the caller's adapter as convertView, and a
				// new RowLayout, with a newly built menu, is made only when a different view comes
				// back.
				RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				if (row == null || row.content != content) {
					row = new RowLayout(getContext(), content);
				}
				row.position = position;
				// Every returned row is closed, so a recycled row that was open shows no menu on
				// its new data.
				row.close();
				return row;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// An out-of-range index makes getChildAt return null, so a touch between rows also
			// closes the open row.
			downPosition = pointToPosition((int) downX, (int) downY);
			if (openRow != null && openRow != getChildAt(downPosition - getFirstVisiblePosition())) {
				openRow.close();
				openRow = null;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Example: dx -50 and dy 10 pass (50 > 30, 50 > 10) and open the row; dx 40 closes it.
			if (Math.abs(dx) > SWIPE_SLOP && Math.abs(dx) > Math.abs(dy)) {
				View child = getChildAt(downPosition - getFirstVisiblePosition());
				if (child instanceof RowLayout) {
					if (dx < 0) {
						((RowLayout) child).open();
						openRow = (RowLayout) child;
					} else {
						((RowLayout) child).close();
					}
					// After a swipe, the list gets a cancelled copy of the release instead of the
					// release itself, so it does not also report an item click; the copy is
					// recycled afterward.
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					return true;
				}
			}
			// Example: dy 80 with dx 20 at first visible position 0 refreshes; dy -80 with the
			// last row in view loads more.
			if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > PULL_SLOP && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && getFirstVisiblePosition() == 0) {
					startRefresh();
				} else if (dy < 0 && getLastVisiblePosition() >= getCount() - 1) {
					startLoadMore();
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view, with the swipe menu at its right, hidden until opened. */
	private class RowLayout extends FrameLayout {
		final View content;
		final LinearLayout menuView;
		final SwipeMenu menu;
		int position;

		RowLayout(Context context, View content) {
			super(context);
			this.content = content;
			// Without a creator the menu stays empty, and open() shifts the content by 0.
			menu = new SwipeMenu(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView icon = new ImageView(context);
				icon.setScaleType(ImageView.ScaleType.CENTER);
				icon.setImageDrawable(item.getIcon());
				icon.setBackgroundDrawable(item.getBackground());
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(icon, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(content);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, Gravity.RIGHT);
			addView(menuView, lp);
		}

		void open() {
			menuView.setVisibility(View.VISIBLE);
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			// Example: two items of width 90 shift the content by -180, which shows the full menu.
			content.setTranslationX(-width);
		}

		void close() {
			menuView.setVisibility(View.GONE);
			content.setTranslationX(0);
		}
	}
}
