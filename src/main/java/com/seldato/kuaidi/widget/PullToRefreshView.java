/*
 * Pulls are detected in onInterceptTouchEvent, or in onTouchEvent when the list let the events
 * through, then tracked in onTouchEvent and settled on release. The header is moved by changing
 * its top margin, while the footer is revealed by scrolling this whole layout. The fields pulling
 * and refreshing hold the gesture and any running refresh. While refreshing is not NONE, startPull
 * refuses new pulls, so the owner must call onHeaderRefreshComplete or onFooterRefreshComplete
 * once its listener's work is done. The layout's first XML child must be an AdapterView, since
 * startPull casts it.
 */
package com.seldato.kuaidi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldato.kuaidi.R;

/**
 * Vertical LinearLayout around one list, with refresh_header above it (hidden by a negative top
 * margin) and refresh_footer below it (hidden until shown). Pulling down at the top of the list
 * past the header's height and letting go calls onHeaderRefresh; pulling up at its end past the
 * footer's height calls onFooterRefresh while load-more is enabled.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0;
	private static final int HEADER = 1;
	private static final int FOOTER = 2;

	private View header;
	private View footer;
	private View content;
	/**
	 * Measured once in onFinishInflate; these heights are the pull distances needed to trigger a
	 * refresh and never change afterwards.
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * System touch slop: a vertical move no longer than this is not yet a pull.
	 */
	private int slop;
	private float downX;
	private float downY;
	/**
	 * pulling is the current gesture and is reset on every down and every release; refreshing
	 * stays set from the release until the matching complete call.
	 */
	private int pulling = NONE;
	private int refreshing = NONE;
	/**
	 * Half the finger's vertical travel in the pull direction, or 0 when the finger has moved back
	 * past the down point.
	 */
	private int distance;
	/**
	 * When false, upward pulls never start a footer pull.
	 */
	private boolean loadMore = true;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before header and footer are added, so this is the list declared in XML; the header
		// then goes to index 0 and the footer to the end.
		content = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_header, this, false);
		headerHeight = measureHeight(header);
		addView(header, 0);
		// Done after addView so the header carries this LinearLayout's params; with a 120 px
		// header the margin becomes -120.
		setHeaderMargin(-headerHeight);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		footerHeight = measureHeight(footer);
		addView(footer);
		footer.setVisibility(View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		loadMore = enable;
	}

	public void setFooterViewVisable(boolean visible) {
		footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onHeaderRefreshComplete() {
		// Also called on the release of a pull too short to refresh, which resets the label and
		// icon as well as hiding the header.
		setHeaderMargin(-headerHeight);
		setLabels(header, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text,
				R.string.pull_to_refresh_pull_label, false);
		// The guard keeps a running footer refresh from being cleared by a header completion call.
		if (refreshing == HEADER) {
			refreshing = NONE;
		}
	}

	public void onFooterRefreshComplete() {
		// Scrolling back to 0 hides the footer again; its visibility stays VISIBLE from startPull
		// until setFooterViewVisable(false).
		scrollTo(0, 0);
		setLabels(footer, R.id.pull_to_load_image, R.id.pull_to_load_progress, R.id.pull_to_load_text,
				R.string.pull_to_refresh_footer_pull_label, false);
		if (refreshing == FOOTER) {
			refreshing = NONE;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startPull(ev);
		}
		// Returning true once a pull has started sends the rest of the gesture to onTouchEvent,
		// and the list receives a cancel.
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down keeps the move and up events coming when no child consumed it, as
			// on an empty list.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				startPull(ev);
			}
			// The int cast happens before the halving: a 301.7 px pull becomes 301 and then 150.
			// With a 120 px header that gives margin 30 and the release label, since 150 >= 120.
			distance = (int) Math.abs(ev.getY() - downY) / 2;
			if (pulling == HEADER) {
				// A finger moved back above the down point pins the header at hidden instead of
				// pushing it higher.
				distance = ev.getY() > downY ? distance : 0;
				setHeaderMargin(distance - headerHeight);
				((TextView) header.findViewById(R.id.pull_to_refresh_text)).setText(distance >= headerHeight
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else if (pulling == FOOTER) {
				distance = ev.getY() < downY ? distance : 0;
				// Scrolling the layout up by distance slides the list up and brings the footer,
				// laid out below it, into view.
				scrollTo(0, distance);
				((TextView) footer.findViewById(R.id.pull_to_load_text)).setText(distance >= footerHeight
						? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == HEADER && distance >= headerHeight) {
				refreshing = HEADER;
				// Margin 0 keeps the whole header in view while the listener works.
				setHeaderMargin(0);
				setLabels(header, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text,
						R.string.pull_to_refresh_refreshing_label, true);
				if (headerListener != null) {
					headerListener.onHeaderRefresh(this);
				}
			} else if (pulling == FOOTER && distance >= footerHeight) {
				refreshing = FOOTER;
				// Holds the footer fully in view until onFooterRefreshComplete scrolls back.
				scrollTo(0, footerHeight);
				setLabels(footer, R.id.pull_to_load_image, R.id.pull_to_load_progress, R.id.pull_to_load_text,
						R.string.pull_to_refresh_footer_refreshing_label, true);
				if (footerListener != null) {
					footerListener.onFooterRefresh(this);
				}
			} else if (pulling == HEADER) {
				onHeaderRefreshComplete();
			} else if (pulling == FOOTER) {
				onFooterRefreshComplete();
			}
			// Cleared so the next gesture starts fresh; distance would otherwise carry over into
			// the next release check.
			pulling = NONE;
			distance = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts a header or footer pull when the finger moved vertically at the list's top or end. */
	private void startPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// Undecided until the vertical travel beats both the slop and the horizontal travel;
		// nothing starts while a refresh runs.
		if (refreshing != NONE || Math.abs(dy) <= slop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return;
		}
		// Throws ClassCastException if the first XML child is not an AdapterView.
		AdapterView<?> list = (AdapterView<?>) content;
		int count = list.getChildCount();
		// The top is reached when the list has no children, or when item 0 is shown and its top
		// has not scrolled above the top padding.
		if (dy > 0 && (count == 0 || list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop())) {
			pulling = HEADER;
		} else if (dy < 0 && loadMore && (count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom())) {
			pulling = FOOTER;
			footer.setVisibility(View.VISIBLE);
		}
	}

	private int measureHeight(View view) {
		// A parent spec of 0 is unspecified, so a fixed height in the XML is measured exactly and
		// wrap_content is measured unconstrained.
		view.measure(0, getChildMeasureSpec(0, 0, view.getLayoutParams().height));
		return view.getMeasuredHeight();
	}

	private void setHeaderMargin(int margin) {
		// The cast holds because the header was added to this LinearLayout; setLayoutParams then
		// requests a new layout.
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}

	private void setLabels(View view, int image, int progress, int text, int label, boolean busy) {
		// busy shows the progress view in place of the image; false swaps them back.
		view.findViewById(image).setVisibility(busy ? View.GONE : View.VISIBLE);
		view.findViewById(progress).setVisibility(busy ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(text)).setText(label);
	}
}
