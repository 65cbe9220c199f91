/*
 * Keeps one observer on whichever adapter is current. setAdapter moves it from the old adapter to
 * the new one, and every change, insert or remove event re-checks the item count. The empty view
 * shows only while an adapter is set and reports zero items; with no adapter it stays hidden.
 */
package com.fenviren.player.audioplayer.massagebite.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows an "empty" view while its adapter has no items.
 */
public class BaseRecyclerView extends RecyclerView {

    public View emptyView;

    /**
     * Handles only the events that can change the item count; range-changed and moved events leave
     * the count as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The text is applied only when the view is a TextView. The visibility check runs at once, so
     * a view set after the adapter still matches the current count.
     */
    public void setEmptyView(Context context, View emptyView, String text) {
        this.emptyView = emptyView;
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter before the swap, so the old adapter's later changes no
        // longer toggle this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // A null adapter counts as not empty, so the view is hidden before any adapter is set.
        boolean empty = adapter != null && adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
