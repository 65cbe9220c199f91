/*
 * Lays out every child at full width. Each visible child except the last fills the height left
 * above the collapsed strip. The last child, the panel, is measured at the full height but placed
 * so that only its top strip shows until it is expanded. A click on the panel expands it.
 * showPanel, hidePanel and collapsePanel each clear expanded and request a layout, so onMeasure
 * and onLayout always read the current flag and the panel's visibility. When the panel is GONE,
 * the other children get the whole height.
 */
package com.fenviren.player.audioplayer.massagebite.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout whose last child is a panel docked at the bottom: collapsed it shows
 * only its top PANEL_HEIGHT dp, expanded it covers the whole layout.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Visible height of the collapsed panel, in dp. */
    public static final int PANEL_HEIGHT = 64;

    /**
     * Public, so a direct write skips requestLayout and shows only at the next layout pass.
     */
    public boolean expanded;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Converts the dp constant to pixels. For example, at density 2.0 it gives 64 * 2 = 128 px.
     */
    private int collapsedHeight() {
        return Math.round(PANEL_HEIGHT * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null) {
            // The listener goes on whichever child is last when inflation ends. It can only expand
            // the panel; collapsing happens through collapsePanel, showPanel or hidePanel.
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expanded) {
                        expanded = true;
                        requestLayout();
                    }
                }
            });
        }
    }

    public void showPanel() {
        View panel = getPanel();
        if (panel != null) {
            panel.setVisibility(VISIBLE);
        }
        expanded = false;
        requestLayout();
    }

    public void hidePanel() {
        View panel = getPanel();
        if (panel != null) {
            panel.setVisibility(GONE);
        }
        expanded = false;
        requestLayout();
    }

    public boolean isPanelVisible() {
        View panel = getPanel();
        return panel != null && panel.getVisibility() == VISIBLE;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapsePanel() {
        expanded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        View panel = getPanel();
        // Content stops where the collapsed strip begins. For example, height 1000 px at density 2
        // gives 1000 - 128 = 872 px, and a hidden panel gives 1000. max(0) keeps the spec
        // non-negative when the layout is shorter than the strip.
        int contentHeight = isPanelVisible() ? Math.max(0, height - collapsedHeight()) : height;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The panel always gets the full height, so when expanded it covers everything; when
            // collapsed, all but its top strip lies below the bottom edge.
            int h = child == panel ? height : contentHeight;
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View panel = getPanel();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == panel) {
                // Expanded puts the panel's top at 0. Collapsed puts it at height minus the strip,
                // for example 1000 - 128 = 872.
                int top = expanded ? 0 : height - collapsedHeight();
                child.layout(0, top, width, top + child.getMeasuredHeight());
            } else {
                // All other children are stacked at the top and overlap each other; only the panel
                // moves.
                child.layout(0, 0, width, child.getMeasuredHeight());
            }
        }
    }
}
