/*
 * Wraps the caller's adapter so that every row view is a Row. A Row holds the adapter's view plus
 * a menu LinearLayout placed past its right edge, and revealing the menu means scrolling the Row
 * horizontally. Both touch hooks pass events through swipe. It records the down point and the
 * touched row, decides once per gesture whether the gesture is a horizontal swipe, then drags the
 * row and settles it open or closed. The field opened holds the row currently showing its menu and
 * is kept in step by Row.open. Rows are closed whenever the adapter hands one out.
 */
package com.seldato.kuaidi.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows each hide the menu built by the SwipeMenuCreator to their right. A leftward
 * swipe on a row reveals it; a rightward swipe, a touch on another row or a tap on a menu item
 * closes it. Taps and long presses on the row itself still reach the adapter's view.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private int slop;
	private float downX;
	private float downY;
	/**
	 * The row's scrollX when the swipe began, so an already open row is dragged from where it
	 * stands.
	 */
	private int startScroll;
	private boolean swiping;
	/**
	 * Row under the last down. It is cleared when the move turns out vertical, so that gesture can
	 * no longer become a swipe.
	 */
	private Row touched;
	private Row opened;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// The wrapper forwards counts, ids, view types and observers to the caller's adapter, so
		// notifyDataSetChanged on that adapter still refreshes this list.
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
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
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views here are Rows made below, so the cast holds; the adapter gets the
				// Row's inner view to reuse.
				Row row = (Row) convertView;
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				if (row == null) {
					row = new Row(getContext(), content);
				} else if (row.content != content) {
					row.removeView(row.content);
					row.content = content;
					row.addView(content, 0);
				}
				row.position = position;
				// A recycled Row may still be scrolled open from another position, so every row
				// handed out starts closed.
				row.open(false);
				return row;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Swipe runs in both hooks: in intercept it can take a swipe away from a child, and in
		// onTouchEvent it sees events no child took.
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Tracks a horizontal swipe on a row; true while the gesture is a swipe (the list then takes it). */
	private boolean swipe(MotionEvent ev) {
		// Computed before the down case resets downX and downY; only the later cases use them.
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// Off any row, pointToPosition gives -1, so the index is out of range, getChildAt
			// returns null and touched becomes null.
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touched = child instanceof Row ? (Row) child : null;
			// A down on any other row, or outside the rows, closes the open row.
			if (opened != null && opened != touched) {
				opened.open(false);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && touched != null) {
				// A swipe needs horizontal travel beyond slop that also exceeds the vertical
				// travel; vertical travel beyond slop first drops the row for the rest of the
				// gesture.
				if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
					swiping = true;
					startScroll = touched.getScrollX();
					// Keeps any enclosing view from intercepting the remaining events of this
					// swipe.
					getParent().requestDisallowInterceptTouchEvent(true);
					// A synthetic cancel sent to ListView's own handling ends its scroll tracking,
					// pressed state and pending long press for this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else if (Math.abs(dy) > slop) {
					touched = null;
				}
			}
			if (swiping) {
				// With a 200 px menu, an open row (startScroll 200) dragged 50 px right gives 150;
				// dragging 300 px left from closed gives 300, which is clamped to 200.
				int x = (int) (startScroll - dx);
				touched.scrollTo(Math.max(0, Math.min(touched.menuView.getWidth(), x)), 0);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// Released past half the menu width, the row opens fully, otherwise it snaps shut:
				// with a 200 px menu, scrollX 101 opens and 100 closes.
				touched.open(touched.getScrollX() > touched.menuView.getWidth() / 2);
				return true;
			}
		}
		// Every non-swipe event falls through to the list's normal handling.
		return false;
	}

	/** One row: the adapter's view, with the menu laid out just past its right edge. */
	private class Row extends FrameLayout {
		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		/**
		 * Set by getView on each bind and read by the menu item click listener.
		 */
		int position;

		Row(Context context, View content) {
			super(context);
			this.content = content;
			addView(content);
			menu = new SwipeMenu(context);
			// Without a creator the menu is empty, its width is 0, and the clamp keeps the row
			// from moving.
			if (creator != null) {
				creator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView text = new TextView(context);
				text.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
				text.setGravity(Gravity.CENTER);
				text.setText(item.getTitle());
				text.setTextSize(item.getTitleSize());
				text.setTextColor(item.getTitleColor());
				if (item.getBackground() != 0) {
					text.setBackgroundResource(item.getBackground());
				}
				// The loop index is copied into a final local so each listener reports its own
				// item.
				final int index = i;
				text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onMenuItemClick(position, menu, index);
						}
						// The row closes after every item tap.
						open(false);
					}
				});
				menuView.addView(text);
			}
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void open(boolean open) {
			// Uses menuView's laid-out width, so opening reveals the menu only after the row has
			// been laid out.
			scrollTo(open ? menuView.getWidth() : 0, 0);
			if (open) {
				opened = this;
			} else if (opened == this) {
				opened = null;
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Content spans the row's width, and the menu starts at x = r - l, just past the right
			// edge, so it shows only while scrollX is positive.
			content.layout(0, 0, r - l, content.getMeasuredHeight());
			menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
		}
	}
}
