/*
 * A touch on the bar sets fraction, the touch's share of the view's height. That one value places
 * the drawn handle and picks the adapter position to scroll to. The handle moves only in response
 * to touches on this view.
 */
package com.fenviren.player.audioplayer.massagebite.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin vertical bar beside a list; touching or dragging it scrolls the list
 * to the same fraction of its length.
 */
public class FastScroller extends View {

    public RecyclerView recyclerView;
    public float fraction;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 48 dp, converted to pixels once at construction.
     */
    private final float handleHeight;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(Color.GRAY);
        handlePaint.setStyle(Paint.Style.FILL);
        handleHeight = 48 * context.getResources().getDisplayMetrics().density;
    }

    public void setRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The handle is capped at the view's height, and its top runs from 0 to height - h so it
        // never leaves the view. For example, height 480, h 48 and fraction 0.5 give top 216.
        float h = Math.min(handleHeight, getHeight());
        float top = fraction * (getHeight() - h);
        canvas.drawRect(0, top, getWidth(), top + h, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // A zero height gives 0 instead of dividing by zero. Touches above or below the view
            // clamp to 0 or 1.
            float f = getHeight() > 0 ? event.getY() / getHeight() : 0f;
            fraction = Math.max(0f, Math.min(1f, f));
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (itemCount > 0) {
                    // Maps fraction onto positions 0..itemCount - 1. For example, 0.5 with 101
                    // items gives position 50, and 1 gives the last item. An empty adapter skips
                    // the scroll.
                    recyclerView.scrollToPosition(Math.round(fraction * (itemCount - 1)));
                }
            }
            invalidate();
        }
        // Returns true for every event so the drag keeps delivering moves.
        return true;
    }
}
