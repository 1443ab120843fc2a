// Stand-in for zcw's ToggleButton (com.zcw.togglebutton), a switch view library not available here: a tap flips it and reports the new state.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that flips between on and off when tapped, repaints itself as a green or grey rounded
 * track with a white knob, and reports each new state, including one set through toggleOn, to the
 * listener.
 */
public class ToggleButton extends View {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void toggleOn() {
        set(true);
    }

    @Override
    public boolean performClick() {
        set(!on);
        return super.performClick();
    }

    private void set(boolean value) {
        on = value;
        invalidate();
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(50 * dp), widthSpec), resolveSize(Math.round(30 * dp), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(on ? 0xFF4EBB7F : 0xFFDADBDA);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? getWidth() - r : r, r, r * 0.85f, paint);
    }
}
