/*
 * Stacks its children full-size at the same spot and shows one page at a time: child 0 first,
 * child 1 after an upward swipe or shownext, and child 0 again after a downward swipe while child
 * 1 shows. A vertical move beyond the touch slop that is steeper than it is wide is taken from the
 * children. On release, a swipe longer than 48dp switches the page, and only the switch to child 1
 * notifies the listener.
 */
package com.neusoft.gellyapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 首页上下两页: 第一个子视图(first)先显示, 上拉(或shownext)显示第二个(second), 在第二页下拉回到第一页.
 * 两页叠放同样大小, 只有当前页可见(另一页 INVISIBLE).
 */
public class DragLayout extends ViewGroup {
	/**
	 * touchSlop is the system's drag-start distance; threshold is 48dp in pixels, for example 144
	 * px at density 3.
	 */
	private final int touchSlop, threshold;
	private float downX, downY;
	private boolean dragging;
	private ShowNextPageNotifier nextPageListener;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		show(false);
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	/** 显示第二页 */
	public void shownext() {
		// Returns without notifying when there is no second child or it already shows, so repeated
		// calls fire the listener only once.
		if (getChildCount() > 1 && getChildAt(1).getVisibility() != VISIBLE) {
			show(true);
			if (nextPageListener != null) {
				nextPageListener.onDragNext();
			}
		}
	}

	private void show(boolean second) {
		for (int i = 0; i < getChildCount(); i++) {
			// show(false) makes every child except index 1 visible, and show(true) shows only
			// child 1; with three children, show(false) leaves children 0 and 2 visible.
			getChildAt(i).setVisibility((i == 1) == second ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's spec sizes are used whatever the mode, and every child is forced to exactly
		// that size.
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down position stored here is what onTouchEvent measures the swipe from once the
		// layout takes over mid-gesture.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = Math.abs(ev.getY() - downY);
			// The check is made again on each move. With a slop of 24 px, a move of 30 px down and
			// 10 px sideways intercepts, while 20 px down does not.
			dragging = dy > touchSlop && dy > Math.abs(ev.getX() - downX);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// A negative dy is an upward swipe. With a threshold of 144 px, releasing 200 px above
			// the down point on page one calls shownext, and releasing 200 px below on page two
			// returns to page one without notifying.
			float dy = ev.getY() - downY;
			boolean second = getChildCount() > 1 && getChildAt(1).getVisibility() == VISIBLE;
			if (!second && dy < -threshold) {
				shownext();
			} else if (second && dy > threshold) {
				show(false);
			}
		}
		// Always consumes the event, so touches that no child takes still arrive here and can
		// switch pages.
		return true;
	}

	public interface ShowNextPageNotifier {
		void onDragNext();
	}
}
