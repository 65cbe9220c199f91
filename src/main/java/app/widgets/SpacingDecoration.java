/*
 * Adds a fixed bottom gap under each RecyclerView item.
 */
package app.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given dp below each item.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingDecoration(Context context, int spacingDp) {
        // Converts dp to pixels once: 8 dp at density 2.0 gives 16 px. Math.round handles
        // fractional densities, so 5 dp at density 1.5 gives 8 px.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last item gets the gap too.
        outRect.bottom = spacing;
    }
}
