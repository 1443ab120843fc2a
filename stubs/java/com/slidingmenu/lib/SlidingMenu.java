// Stand-in for the SlidingMenu library's SlidingMenu (com.slidingmenu.lib, jfeinstein10), not available here: a menu laid over the activity's content, hidden until shown, opened and closed by code (no swipe gestures).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    /** Covers the content while the menu shows; a tap on its part outside the menu closes the menu. */
    private final FrameLayout behind;
    private View menu;
    private int mode, offset;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        behind.setOnClickListener(v -> toggle());
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu();
    }

    /** Accepted; the stand-in has no touch gestures, as with TOUCHMODE_NONE. */
    public void setTouchModeAbove(int mode) {
    }

    public void setMenu(int layoutRes) {
        if (menu != null) {
            behind.removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        menu.setClickable(true);
        behind.addView(menu);
        placeMenu();
    }

    public void setBehindOffsetRes(int dimenRes) {
        offset = getResources().getDimensionPixelSize(dimenRes);
        placeMenu();
    }

    /** Moves the activity's content into this view, under the (hidden) menu, and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child);
        }
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Dims the content under the open menu by this degree (0..1). */
    public void setFadeDegree(float degree) {
        behind.setBackgroundColor(Color.argb(Math.round(Math.max(0, Math.min(1, degree)) * 0x66), 0, 0, 0));
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (!isMenuShowing()) {
            behind.setVisibility(VISIBLE);
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    public void toggle() {
        if (!isMenuShowing()) {
            showMenu();
            return;
        }
        behind.setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    private void placeMenu() {
        if (menu != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (mode == RIGHT) {
                lp.leftMargin = offset;
            } else {
                lp.rightMargin = offset;
            }
            menu.setLayoutParams(lp);
        }
    }
}
