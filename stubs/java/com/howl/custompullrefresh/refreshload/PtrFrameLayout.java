// Stand-in for the pull-to-refresh library's PtrFrameLayout (com.howl.custompullrefresh.refreshload, after Ultra-Pull-To-Refresh), not available here: pulling its single child (the content) down past the header's height × ratio starts a refresh when the handler allows; refreshComplete ends it (no animations).
package com.howl.custompullrefresh.refreshload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class PtrFrameLayout extends ViewGroup {
    private final TextView header;
    private final int headerHeight, touchSlop;
    private View content;
    private PtrHandler handler;
    private float resistance = 1.7f, ratio = 1.2f, downX, downY;
    private boolean pullToRefresh, keepHeader = true, disableHorizontal, dragging, refreshing;
    private int offset;
    /** Set by PtrClassicFrameLayout: the key under which the last refresh time is kept. */
    String lastUpdateKey;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header height is fixed at 60dp in this stub, while the library's PtrFrameLayout takes it
        // from the header view's measured height.
        headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // The header is a plain TextView built by this stub, unlike the library, which uses a
        // header view given in the layout or through setHeaderView.
        addView(header);
        updateHeader();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratio = ratio;
    }

    /** Accepted; the stand-in closes at once. */
    public void setDurationToClose(int duration) {
    }

    /** Accepted; the stand-in closes at once. */
    public void setDurationToCloseHeader(int duration) {
    }

    /** true: the refresh starts as soon as the pull passes the threshold; false: on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepHeader) {
        this.keepHeader = keepHeader;
    }

    /** true: a move more horizontal than vertical is left to the content. */
    public void disableWhenHorizontalMove(boolean disable) {
        disableHorizontal = disable;
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        offset = 0;
        if (lastUpdateKey != null) {
            prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
        }
        updateHeader();
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(event);
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && startsPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsPull(event)) {
                    offset = (int) Math.max(0, (event.getY() - downY) / resistance);
                    if (pullToRefresh && offset >= threshold()) {
                        beginRefresh();
                    } else {
                        updateHeader();
                        requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (offset >= threshold()) {
                        beginRefresh();
                    } else {
                        dragging = false;
                        offset = 0;
                        updateHeader();
                        requestLayout();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = getMeasuredWidth();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        header.layout(0, offset - headerHeight, r - l, offset);
        if (content != null) {
            content.layout(0, offset, r - l, offset + content.getMeasuredHeight());
        }
    }

    void updateHeader() {
        String state = refreshing ? "加载中..." : offset >= threshold() && !pullToRefresh ? "释放刷新" : "下拉刷新";
        long last = lastUpdateKey == null ? 0 : prefs().getLong(lastUpdateKey, 0);
        header.setText(last == 0 ? state : state + "\n上次更新: " + DateFormat.format("MM-dd HH:mm", last));
    }

    private void down(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
    }

    /** A downward move past the touch slop, allowed by the handler, starts a pull. */
    private boolean startsPull(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX), dy = event.getY() - downY;
        if (refreshing || handler == null || content == null || dy <= touchSlop || disableHorizontal && dx > dy) {
            return false;
        }
        dragging = handler.checkCanDoRefresh(this, content, header);
        return dragging;
    }

    private void beginRefresh() {
        dragging = false;
        refreshing = true;
        offset = keepHeader ? headerHeight : 0;
        updateHeader();
        requestLayout();
        handler.onRefreshBegin(this);
    }

    private float threshold() {
        return headerHeight * ratio;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("cube_ptr_classic_last_update", Context.MODE_PRIVATE);
    }
}
