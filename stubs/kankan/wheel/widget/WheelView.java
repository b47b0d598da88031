// A small stand-in for the kankan wheel widget library, written for this project: only the members
// the app calls.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A plain picker: a vertical column of the adapter's item views, the current item in the middle
 * row between two lines, its neighbours faded above and below. A tap on a row picks that row's
 * item; a drag moves by the rows dragged (up for later items). A pick fires scrolling started,
 * changed and scrolling finished, in that order; setCurrentItem fires changed only.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 3;
	private int currentItem;
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint linePaint = new Paint();
	private float downY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		linePaint.setColor(0xFF888888);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuild();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		currentItem = clamp(currentItem);
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int newItem = clamp(index);
		if (newItem == currentItem) {
			return;
		}
		int oldItem = currentItem;
		currentItem = newItem;
		rebuild();
		for (int i = 0; i < changedListeners.size(); i++) {
			changedListeners.get(i).onChanged(this, oldItem, newItem);
		}
	}

	// adds a changed listener
	public void addChangingListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	// adds a scrolling listener
	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int clamp(int index) {
		int count = itemCount();
		if (count <= 0 || index < 0) {
			return 0;
		}
		return Math.min(index, count - 1);
	}

	// Fills the rows again around the current item. Rows beyond either end hold an invisible copy
	// of the current item, so every row keeps the same height.
	private void rebuild() {
		removeAllViews();
		int count = itemCount();
		if (count <= 0) {
			return;
		}
		int center = visibleItems / 2;
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem + row - center;
			boolean inRange = index >= 0 && index < count;
			View item = adapter.getItem(inRange ? index : currentItem, null, this);
			if (item == null) {
				continue;
			}
			if (!inRange) {
				item.setVisibility(INVISIBLE);
			} else if (row != center) {
				item.setAlpha(0.4f);
			}
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	// the user picked the item at index
	private void pick(int index) {
		int target = clamp(index);
		if (target == currentItem) {
			return;
		}
		// Started and finished fire back to back around one setCurrentItem, unlike the library,
		// where they bracket a real scroll and changed fires once for each item the wheel passes.
		for (int i = 0; i < scrollingListeners.size(); i++) {
			scrollingListeners.get(i).onScrollingStarted(this);
		}
		setCurrentItem(target);
		for (int i = 0; i < scrollingListeners.size(); i++) {
			scrollingListeners.get(i).onScrollingFinished(this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Two plain lines mark the middle row, and the rows before it get 0.4 alpha, in place of
		// the library's centre drawable and shaded top and bottom.
		int center = visibleItems / 2;
		if (center < getChildCount()) {
			View middle = getChildAt(center);
			canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
			canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The rows are only pictures; the wheel takes every touch itself.
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemCount() <= 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		// Nothing moves while the finger is down: one pick of whole rows is made on release, with
		// no scrolling, animation or fling. The library's wheel instead scrolls its items as the
		// finger drags and keeps going after release.
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			float rowHeight = Math.max(1f, (float) getHeight() / visibleItems);
			int offset;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// a drag: content follows the finger, so dragging up shows later items
				offset = -Math.round(dy / rowHeight);
				if (offset == 0) {
					offset = dy < 0 ? 1 : -1;
				}
			} else {
				// a tap: the row touched
				int row = (int) (event.getY() / rowHeight);
				row = Math.max(0, Math.min(visibleItems - 1, row));
				offset = row - visibleItems / 2;
				performClick();
			}
			pick(currentItem + offset);
			return true;
		default:
			return true;
		}
	}
}
