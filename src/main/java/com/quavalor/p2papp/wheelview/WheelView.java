/*
 * A vertical picker that builds a window of adapter views in a LinearLayout it owns and draws that
 * layout shifted by the current scroll offset. Touches go through a GestureDetector: drags call
 * doScroll directly, while flings start a Scroller whose positions computeScroll feeds into
 * doScroll. Release, or the end of a fling, runs justify, which animates the leftover offset to
 * the nearest row. currentItem and scrollingOffset are the shared state; doScroll turns each whole
 * item of offset into a setCurrentItem call, which marks the window dirty for the next measure or
 * draw.
 */
package com.quavalor.p2papp.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bratemex.p2papp.wheelview.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器给出的各项，中间一项为当前项。
 * 拖动或快速滑动改变当前项，松手后对齐到最近的一项；点击某一项则选中它。
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/**
	 * Scroll modes: idle, a fling animation, or the snap animation started by justify;
	 * computeScroll does nothing while idle.
	 */
	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_FLING = 1;
	private static final int SCROLL_JUSTIFY = 2;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;

	/** 各项的高度（由第一项量得） */
	private int itemHeight = 0;
	/** 当前项相对中间位置的偏移，正数为向下拖动 */
	private int scrollingOffset = 0;
	/** 画在画布上的各项：currentItem 前后各 visibleItems/2+1 项 */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of itemsLayout's first child, used by onDraw to bring currentItem to the
	 * centre.
	 */
	private int firstItem;
	/**
	 * Set whenever currentItem, the adapter or visibleItems changes; buildItems clears it.
	 */
	private boolean itemsDirty = true;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller Y read by computeScroll; every animation starts at 0, so differences give the
	 * per-frame delta.
	 */
	private int lastScrollY;
	private int scrollMode = SCROLL_NONE;
	/**
	 * True from the first drag or fling until finishScrolling; it gates the start and end
	 * notifications, justify and tap selection.
	 */
	private boolean isScrollingPerformed;

	private Paint linePaint;
	private Paint shadePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/**
	 * Both adapter notifications are handled as a full data reset.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch-down stops a running fling or snap animation where it is, keeping the
				// current scrollingOffset.
				if (scrollMode != SCROLL_NONE) {
					scroller.forceFinished(true);
					scrollMode = SCROLL_NONE;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous minus the current position, so negating it makes a
				// downward drag a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Flings start at 0 with almost unbounded Y limits; doScroll caps the offset at
				// the wheel ends and stops the scroller there.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				scrollMode = SCROLL_FLING;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A tap that ends a drag or fling selects nothing; otherwise the tap's distance
				// from the centre is rounded to whole rows.
				if (itemHeight > 0 && !isScrollingPerformed) {
					int distance = (int) e.getY() - getHeight() / 2;
					// Example: itemHeight 40 and a tap 70 px below centre give (70+20)/40 = 2,
					// picking currentItem+2; 10 px above gives (-10-20)/40 = 0.
					int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
					int index = currentItem + items;
					if (isValidItemIndex(index)) {
						notifyClickListenersAboutClick(index);
						// Click listeners are told before the selection changes, and
						// setCurrentItem also clears scrollingOffset.
						setCurrentItem(index);
					}
				}
				return true;
			}
		});

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(2);
		shadePaint = new Paint();
		// Translucent white shade that fades the rows outside the centre band.
		shadePaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
	}

	// ---------------------------------------------------------------- adapter, items

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * The old adapter is unregistered first so its changes stop reaching dataChanged; the
	 * selection restarts at item 0.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = 0;
		dataChanged();
	}

	private void dataChanged() {
		// Any running animation is stopped and the offset cleared, so the wheel rests on the
		// clamped current item.
		scroller.forceFinished(true);
		scrollMode = SCROLL_NONE;
		scrollingOffset = 0;
		int count = getItemsCount();
		// Clamp example: currentItem 7 with 5 items becomes 4; with 0 items it becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		itemsDirty = true;
		// Zeroing itemHeight makes drawing and scrolling wait until measureItems reads it again.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	private boolean isValidItemIndex(int index) {
		return index >= 0 && index < getItemsCount();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		// At least one row is visible; the window size changes, so the rows are rebuilt.
		visibleItems = Math.max(1, count);
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；与原值不同时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// Without items nothing changes, not even currentItem.
		if (count == 0) {
			return;
		}
		// Out-of-range indices are clamped, e.g. -3 becomes 0 and 12 with 10 items becomes 9.
		index = Math.max(0, Math.min(count - 1, index));
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			itemsDirty = true;
			// Listeners get the old and new index only on a real change; the offset reset above
			// happens either way.
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * 重建画在画布上的各项：当前项前后各 visibleItems/2+1 项，不存在的位置用空项
	 */
	private void buildItems() {
		itemsLayout.removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// Extra rows cover those partly shown while scrolling: with 5 visible rows half is 3, so 7
		// views are built, from currentItem-3 to currentItem+3.
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			// Positions before 0 or past the end get empty views, so the first and last items can
			// still sit in the centre.
			View view = isValidItemIndex(i) ? viewAdapter.getItem(i, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			if (view != null) {
				itemsLayout.addView(view, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		itemsDirty = false;
	}

	private void measureItems(int width) {
		if (itemsDirty) {
			buildItems();
		}
		// With a known width every row is forced to it; otherwise the rows size themselves.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0) {
			// Every row is positioned and scrolled using the first child's measured height.
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		// itemsLayout is never added to the view hierarchy here, so it is laid out by hand before
		// onDraw draws it.
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Rows are measured first because the wrap-content height below needs itemHeight.
		measureItems(widthMode == MeasureSpec.EXACTLY ? widthSize - getPaddingLeft() - getPaddingRight() : 0);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// Wrap height is visibleItems rows plus padding, e.g. 5 rows of 40 px with no padding
			// give 200.
			height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			height = Math.max(height, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || getItemsCount() == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Measure again when the window was rebuilt or the content width changed since the last
		// measure.
		if (itemsDirty || itemsLayout.getMeasuredWidth() != width) {
			measureItems(width);
		}
		if (itemHeight <= 0) {
			return;
		}
		int center = getHeight() / 2;
		// Rows before currentItem take (currentItem-firstItem)*itemHeight above it, and
		// scrollingOffset shifts the whole column; e.g. height 200, itemHeight 40 and a gap of 3
		// give top = 100-20-120 = -40 at rest.
		int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		// 当前项上下的分隔线，其它项淡化
		int lineTop = center - itemHeight / 2;
		int lineBottom = center + itemHeight / 2;
		// The shade and lines are drawn after the rows so they lie over them; the band from
		// lineTop to lineBottom stays clear.
		canvas.drawRect(0, 0, getWidth(), lineTop, shadePaint);
		canvas.drawRect(0, lineBottom, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
	}

	// ---------------------------------------------------------------- scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || getItemsCount() == 0) {
			// The touch is consumed even when disabled or empty, but nothing happens.
			return true;
		}
		// During a drag the parent is asked not to intercept, so an enclosing scroll container
		// does not take over the gesture.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// 松手后对齐到最近的一项（快速滑动时等滑动停下再对齐）
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollMode != SCROLL_FLING) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * 移动 delta 像素；移过整项时改变当前项，两端不能越过半项
	 */
	private void doScroll(int delta) {
		// Before the first measure there is no row height, so deltas are dropped.
		if (itemHeight <= 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division counts whole rows moved: offset 95 with itemHeight 40 gives 2, moving
		// currentItem back by 2 and leaving 15.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = getItemsCount();
		if (pos < 0) {
			pos = 0;
		} else if (pos >= itemsCount) {
			pos = itemsCount - 1;
		}
		// After clamping, count is recomputed so the offset keeps any movement past the first or
		// last item.
		count = currentItem - pos;
		int offset = scrollingOffset - count * itemHeight;
		if (pos != currentItem) {
			// setCurrentItem zeroes scrollingOffset, which is why the remainder is computed first
			// and stored afterwards.
			setCurrentItem(pos);
		}
		scrollingOffset = offset;
		boolean atEnd = false;
		// At the ends the offset is capped at half a row, so the edge item can move at most half a
		// row off centre.
		if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
			atEnd = true;
		} else if (currentItem == itemsCount - 1 && scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
			atEnd = true;
		}
		// Reaching an end during a fling stops the scroller; computeScroll then sees it finished
		// and calls justify.
		if (atEnd && scrollMode == SCROLL_FLING) {
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		if (!isScrollingPerformed) {
			return;
		}
		int offset = scrollingOffset;
		// Past half a row the snap targets the next row: with itemHeight 40 an offset of 25
		// becomes -15, the animation adds 15 px, and doScroll steps currentItem at 40.
		if (Math.abs(offset) > itemHeight / 2) {
			// 移过半项：继续移到下一项
			offset += offset > 0 ? -itemHeight : itemHeight;
		}
		// A remainder of one pixel or less ends scrolling at once instead of animating for 300 ms.
		if (Math.abs(offset) > 1) {
			lastScrollY = 0;
			// Scrolling by -offset carries scrollingOffset to the centre of the target row.
			scroller.startScroll(0, 0, 0, -offset, 300);
			scrollMode = SCROLL_JUSTIFY;
			invalidate();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		scrollMode = SCROLL_NONE;
		scrollingOffset = 0;
		invalidate();
		// The end notification is sent once per scroll, pairing with the start sent by
		// startScrolling.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
	}

	@Override
	public void computeScroll() {
		if (scrollMode == SCROLL_NONE) {
			return;
		}
		// The Scroller gives the absolute Y since its start; the change since lastScrollY is what
		// doScroll applies.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
		}
		if (scroller.isFinished()) {
			// A finished fling hands over to justify, which may start a snap animation; a finished
			// snap ends scrolling.
			if (scrollMode == SCROLL_FLING) {
				scrollMode = SCROLL_NONE;
				justify();
			} else {
				finishScrolling();
			}
		} else {
			// Keeps asking for frames while the animation runs, and each draw calls computeScroll
			// again.
			invalidate();
		}
	}

	// ---------------------------------------------------------------- listeners

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	/**
	 * setCurrentItem calls this only when the index actually changes.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}
}
