// Stand-in for the com.xdroid library class ProgressWheel (not served by any registry), written
// from the project's callers: a circular bar that shows a fraction as an arc, or spins endlessly.
package com.xdroid.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class ProgressWheel extends View {
    private static final float SPIN_SPEED = 230f; // degrees per second
    private static final float SPIN_SWEEP = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private boolean spinning;
    private boolean linear;
    private float angle;   // drawn sweep, or the spinning arc's start, in degrees
    private float target;  // sweep that setProgress asks for, in degrees
    private long lastFrame;

    public ProgressWheel(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF5588FF);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBarWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    /** True: setProgress shows the new value at once; false: the arc glides to it. */
    public void setLinearProgress(boolean linear) {
        this.linear = linear;
    }

    public void spin() {
        spinning = true;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void stopSpinning() {
        spinning = false;
        angle = target = 0;
        invalidate();
    }

    /** Shows fraction (0..1) of a full circle; stops any spinning. */
    public void setProgress(float fraction) {
        if (spinning) {
            spinning = false;
            angle = 0;
        }
        target = Math.max(0f, Math.min(1f, fraction)) * 360f;
        if (linear) {
            angle = target;
        }
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2 - inset;
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
        box.set(cx - r, cy - r, cx + r, cy + r);
        long now = SystemClock.uptimeMillis();
        float step = (now - lastFrame) / 1000f * SPIN_SPEED;
        lastFrame = now;
        if (spinning) {
            angle = (angle + step) % 360f;
            canvas.drawArc(box, angle - 90, SPIN_SWEEP, false, paint);
            postInvalidateOnAnimation();
            return;
        }
        if (angle != target) {
            angle = angle < target ? Math.min(target, angle + step) : Math.max(target, angle - step);
            postInvalidateOnAnimation();
        }
        canvas.drawArc(box, -90, angle, false, paint);
    }
}
