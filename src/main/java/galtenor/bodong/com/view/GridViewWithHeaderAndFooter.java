/*
 * Any adapter set on the grid is wrapped in HeaderAdapter, which puts headers.size() times columns
 * cells before the real items. Each header's row starts with that header's FullWidthLayout cell
 * and is padded with invisible cells of the header's height. Click positions are shifted back by
 * the same count before they reach the caller's listener. headers and cells are parallel lists,
 * with one entry each per header.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部的网格: a grid whose header views each take a whole row above the items. A header fills the
 * first cell of its row at the grid's full width; the row's other cells are empty. Item clicks report
 * the item's position in the adapter, headers left out (a tap on a header reports nothing).
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<View> headers = new ArrayList<View>();
	private final List<FullWidthLayout> cells = new ArrayList<FullWidthLayout>();
	private OnItemClickListener itemClickListener;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Headers may be added before or after setAdapter; an existing HeaderAdapter is told that its
	 * count changed.
	 */
	public void addHeaderView(View v) {
		headers.add(v);
		FullWidthLayout cell = new FullWidthLayout(getContext());
		cell.addView(v);
		cells.add(cell);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).notifyChanged();
		}
	}

	/**
	 * Treats a non-positive column count as one, so header arithmetic never multiplies or divides
	 * by zero or less.
	 */
	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The wrapper holds the caller's adapter, so getAdapter afterwards returns the wrapper,
		// not the original.
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
		super.setOnItemClickListener(l == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, 2 headers in 3 columns take 6 cells: grid position 7 becomes item
				// 1, while positions below 6 are header cells and are dropped.
				int item = position - headers.size() * columns();
				if (item >= 0) {
					itemClickListener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	/** A header's cell: measured at the grid's full width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's measured width minus this cell's own padding, replacing the
			// column width offered; the height is measured as offered.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwarding the inner adapter's change events refreshes the grid when the caller's
			// data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		void notifyChanged() {
			notifyDataSetChanged();
		}

		/**
		 * Each header fills a whole row, so with 3 columns and 1 header, positions 0 to 2 are
		 * header cells.
		 */
		private int headerCells() {
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are disabled, so not all items are enabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// One extra type is declared, and header cells report IGNORE_ITEM_VIEW_TYPE, so their
			// views are never recycled into item positions or handed back as convertView.
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// position / columns picks the header's row; the row's first column returns the stored
			// cell, which is always the same view object.
			final View header = headers.get(position / columns());
			if (position % columns() == 0) {
				return cells.get(position / columns());
			}
			// the row's other cells: empty, as high as the header
			View empty = new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The empty cell takes the header's measured height so the row lines up; that
					// height is 0 if the header has not been measured yet.
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
			empty.setVisibility(View.INVISIBLE);
			return empty;
		}
	}
}
