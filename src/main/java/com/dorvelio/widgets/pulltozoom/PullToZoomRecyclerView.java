/*
 * Puts a RecyclerView inside PullToZoomBase and shows one shared FrameLayout, holding the header
 * view, at each position the caller's adapter marks with HEADER_VIEW_TYPE.
 * setAdapterAndLayoutManager wraps the caller's adapter in HeaderAdapter. HeaderAdapter keeps the
 * caller's counts, ids, types and positions unchanged and only creates header holders itself and
 * skips binding them. A pull can start when the list can't scroll further up. The container's
 * first non-zero laid-out height is stored, so getHeaderHeight keeps returning it even if the
 * container later changes size.
 */
package com.dorvelio.widgets.pulltozoom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.PullToZoomScrollListener;
import unnamed.PullToZoomViewHolder;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * A RecyclerView with a zoomable header. The adapter keeps its own positions: the items whose
 * view type is {@link #HEADER_VIEW_TYPE} show the header view set with setHeaderView.
 */
public class PullToZoomRecyclerView extends PullToZoomBase<RecyclerView> {

    /**
     * The caller's adapter returns this type for header positions; HeaderAdapter never passes
     * these positions to it to create or bind.
     */
    public static final int HEADER_VIEW_TYPE = 0;

    /**
     * One container is reused for every header holder; setHeaderView only swaps its child, so a
     * new header shows without any adapter notification.
     */
    private FrameLayout headerContainer;
    /**
     * Zero until the first layout in which the container has a height, then fixed.
     */
    private int headerHeight;

    public PullToZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerView(Context context, AttributeSet attrs) {
        // The container is created only here, after the base constructor has already run
        // createRootView.
        super(context, attrs);
        headerContainer = new FrameLayout(context);
        rootView.addOnScrollListener(new PullToZoomScrollListener(this));
    }

    @Override
    protected RecyclerView createRootView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(View.NO_ID);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks about scrolling up; false means the list is at its top.
        return !rootView.canScrollVertically(-1);
    }

    public RecyclerView getRecyclerView() {
        return rootView;
    }

    /** The view shown at the header positions; it is also the view that zooms. */
    public void setHeaderView(View headerView) {
        headerContainer.removeAllViews();
        if (headerView != null) {
            headerContainer.addView(headerView);
        }
        // zoomView is also set when headerView is null, which clears it.
        zoomView = headerView;
    }

    public void setLayoutManater(RecyclerView.LayoutManager layoutManager) {
        rootView.setLayoutManager(layoutManager);
    }

    public void setAdapterAndLayoutManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        // The layout manager is set before the adapter; a null adapter clears the list instead of
        // being wrapped.
        rootView.setLayoutManager(layoutManager);
        rootView.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captured once; later layouts, including a resized or zoomed header, leave the stored
        // value unchanged.
        if (headerHeight == 0 && headerContainer.getHeight() > 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    // Accessors for PullToZoomScrollListener in unnamed.

    public static FrameLayout getHeaderContainer(PullToZoomRecyclerView view) {
        return view.headerContainer;
    }

    public static int getHeaderHeight(PullToZoomRecyclerView view) {
        // Before capture this falls back to the container's current height, which is 0 until it
        // has been laid out.
        if (view.headerHeight == 0) {
            return view.headerContainer.getHeight();
        }
        return view.headerHeight;
    }

    /** Passes everything to the caller's adapter but makes the header items itself. */
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RecyclerView.Adapter inner;

        HeaderAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Set in the constructor because RecyclerView.Adapter rejects a stable-id change once
            // it has observers, which it gains when attached to a list.
            setHasStableIds(inner.hasStableIds());
            // Each change in the inner adapter is passed on with the same positions, since both
            // adapters use one position space; a move becomes a full refresh.
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER_VIEW_TYPE) {
                // A view can have only one parent, so the shared container is removed from any
                // earlier holder's parent before a new holder gets it.
                if (headerContainer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerContainer.getParent()).removeView(headerContainer);
                }
                headerContainer.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new PullToZoomViewHolder(PullToZoomRecyclerView.this, headerContainer);
            }
            // All other view types are created by the inner adapter.
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders show whatever setHeaderView placed in the container, so there is
            // nothing to bind.
            if (holder instanceof PullToZoomViewHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position);
        }
    }
}
