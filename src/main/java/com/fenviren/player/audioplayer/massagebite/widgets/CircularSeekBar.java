/*
 * Draws a grey full-circle track and an arc in the accent colour that starts at the top and sweeps
 * progress * 3.6 degrees. A touch down reports start. Down and move turn the touch angle around
 * the centre into a progress value and report it with fromUser true. Up or cancel reports stop.
 * setProgress clamps the value and redraws but does not call the listener, so changes made in code
 * stay silent.
 */
package com.fenviren.player.audioplayer.massagebite.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar (0..100): progress runs clockwise from 12 o'clock.
 */
public class CircularSeekBar extends View {

    /**
     * One full turn is MAX, so each unit is 3.6 degrees.
     */
    public static final int MAX = 100;

    /** Receives progress changes and the start and end of a touch. */
    public interface CircularSeekBarListener {
        void onSeekBarProgressCircular(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onSeekBarStopCircular(CircularSeekBar seekBar);

        void onSeekBarStartCircular(CircularSeekBar seekBar);
    }

    /**
     * A direct write skips the clamp and the redraw that setProgress does.
     */
    public int progress;
    public CircularSeekBarListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke shared by both paints, so the arc lies exactly over the track.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(accentColor(context));
    }

    /**
     * Uses the theme's colorAccent only when it resolves to a colour integer. Any other resolved
     * type, or no attribute at all, falls back to the fixed ARGB value.
     */
    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFFFF4081;
    }

    public void setProgress(int progress) {
        // Clamps into 0..MAX. For example, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnSeekBarChangeListener(CircularSeekBarListener l) {
        this.listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by half the stroke so the ring stays inside the bounds. For example,
        // a 200x100 px view with a 4 px stroke gives radius 50 - 2 = 48. An unmeasured or tiny
        // view draws nothing.
        float radius = Math.min(cx, cy) - half;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, trackPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is 12 o'clock, and a positive sweep runs clockwise. For example, progress 25
        // sweeps 90 degrees and ends at 3 o'clock.
        canvas.drawArc(oval, -90, progress * 3.6f, false, arcPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onSeekBarStartCircular(this);
                }
                setProgressFromTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSeekBarStopCircular(this);
                }
                break;
            default:
                break;
        }
        // Claims every event so that move and up keep arriving after the down.
        return true;
    }

    private void setProgressFromTouch(float x, float y) {
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        // clockwise from 12 o'clock: right = 90, bottom = 180, left = 270
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        // atan2 returns -180..180, so the left half is shifted into 180..360. For example, a touch
        // straight left of centre gives -90, which becomes 270 and then progress 75.
        if (angle < 0) {
            angle += 360;
        }
        // Rounding wraps near the top on the left side. For example, 358.2 degrees gives 99.5,
        // which rounds to 100.
        setProgress((int) Math.round(angle / 360 * MAX));
        if (listener != null) {
            // Reports the value after setProgress has clamped it.
            listener.onSeekBarProgressCircular(this, progress, true);
        }
    }
}
