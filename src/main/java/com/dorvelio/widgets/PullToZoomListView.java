/*
 * Extends ListView with a stretchable picture header and two footers. While the list sits at its
 * top, onTouchEvent takes over downward drags: it accumulates the pull in pulled and passes it to
 * applyPull, which makes the header taller and scales the picture. On release, resetHeader
 * animates pulled back to zero, and a long enough pull that ends in ACTION_UP calls the refresh
 * listener. The view is its own scroll listener so it can start auto-loading near the end, and it
 * forwards scroll events to the caller's listener. setFootViewAddMore and showEmptyFooter drive
 * what the footers show.
 */
package com.dorvelio.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;

import unnamed.PullToZoomClickListener;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * List whose first header is a picture with content on top. Pulling the list down at its top
 * stretches the header; letting go after a pull of more than {@link #getRefreshDistance()} asks
 * the refresh listener to reload. Its footers show a loading-more bar or an empty tip.
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this, so a 30 px drag stretches the header by 15 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Length in ms of the animation that shrinks the header back after a pull.
     */
    private static final int RESET_DURATION = 200;

    private final FrameLayout headerContainer;
    private final ImageView headerImageView;
    private View headerContentView;
    /**
     * Unstretched header height; stays 0 until setHeaderViewSize or the first pull fixes it.
     */
    private int headerHeight;
    private final ValueAnimator headerAnimator;
    private OnHeaderClickListener onHeaderClickListener;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    private OnScrollListener scrollListener;
    private final LoadingMoreBar loadingMoreBar;
    private final View emptyFooterView;
    private final TextView emptyFooterText;
    /**
     * hasMore and autoLoadEnabled must both be true for scrolling to the end to call the load-more
     * listener.
     */
    private boolean hasMore = true;
    private boolean autoLoadEnabled = true;
    /**
     * Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastMotionY = -1;
    /**
     * Extra header height in px caused by the current pull, never below 0.
     */
    private float pulled;
    /**
     * True while a pull is active, so the gesture belongs to the header rather than to list
     * scrolling.
     */
    private boolean pulling;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerContainer = new FrameLayout(context);
        headerImageView = new ImageView(context);
        headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerContainer.addView(headerImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added first, so the header is adapter position 0, which atTop relies on.
        addHeaderView(headerContainer);

        emptyFooterView = LayoutInflater.from(context).inflate(R.layout.empty_footer_view, null);
        emptyFooterText = (TextView) emptyFooterView.findViewById(R.id.empty_footer_view_img);
        emptyFooterText.setVisibility(View.GONE);
        // Footers are added as not selectable, so they never take item clicks.
        addFooterView(emptyFooterView, null, false);
        loadingMoreBar = new LoadingMoreBar(context);
        addFooterView(loadingMoreBar, null, false);

        // Runs from 0 to 1, and resetHeader scales the pull by that fraction.
        headerAnimator = ValueAnimator.ofFloat(0f, 1f);
        headerAnimator.setDuration(RESET_DURATION);
        headerAnimator.setInterpolator(new DecelerateInterpolator());
        // Calls the ListView method directly, because the override below only stores the caller's
        // listener and would never register this view.
        super.setOnScrollListener(this);
    }

    public interface OnLoadMoreListener {
        void onLoadingMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    public ImageView getHeaderImageView() {
        return headerImageView;
    }

    /** Puts the view over the header picture; it sets the header's height until setHeaderViewSize. */
    public void setHeaderContentView(View view) {
        // The previous content view is removed first, so at most one view lies over the picture.
        if (headerContentView != null) {
            headerContainer.removeView(headerContentView);
        }
        headerContentView = view;
        // Added after the picture, so it draws on top of it.
        headerContainer.addView(view);
    }

    public void setHeaderViewSize(int width, int height) {
        // Fixes the base height that pulls stretch from.
        headerHeight = height;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp == null) {
            // Children of a list need AbsListView.LayoutParams, so those are created when the
            // header has none yet.
            lp = new AbsListView.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        headerContainer.setLayoutParams(lp);
    }

    public void setOnLoadingMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Tapping the tip shows the loading state and then asks for more; a null listener makes
        // the tap do nothing.
        loadingMoreBar.getTipView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreListener != null) {
                    loadingMoreBar.showLoading();
                    loadMoreListener.onLoadingMore();
                }
            }
        });
    }

    public void setPullRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Pull (in pixels of header growth) past which letting go asks for a refresh. */
    public int getRefreshDistance() {
        // Converts 60 dp to px: 120 px at density 2. Because pulled is already halved by FRICTION,
        // the finger must travel about 240 px.
        return Math.round(60 * getResources().getDisplayMetrics().density);
    }

    @Deprecated
    public void setFootViewAddMore(boolean showProgress, boolean hasMore, boolean isEnd) {
        // showProgress is ignored.
        setFootViewAddMore(hasMore, isEnd);
    }

    /** isEnd shows the error tip and stops auto-loading; hasMore false hides the tip. */
    public void setFootViewAddMore(boolean hasMore, boolean isEnd) {
        this.hasMore = hasMore;
        autoLoadEnabled = !isEnd;
        // isEnd takes precedence over hasMore.
        if (isEnd) {
            loadingMoreBar.showError();
        } else if (!hasMore) {
            loadingMoreBar.hideTip();
        } else {
            loadingMoreBar.showLoading();
        }
    }

    /** Shows or hides the empty tip (picture and text) in the footer instead of the loading bar. */
    public void showEmptyFooter(boolean show, int drawableTop, int stringId) {
        if (show) {
            emptyFooterText.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
            // A string id of 0 clears the text instead of looking up a resource.
            if (stringId == 0) {
                emptyFooterText.setText(null);
            } else {
                emptyFooterText.setText(stringId);
            }
        }
        // The empty tip and the loading bar swap visibility. When hiding, the previous picture and
        // text are kept.
        emptyFooterText.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingMoreBar.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void showEmptyView(boolean show, int drawableTop, int stringId) {
        showEmptyFooter(show, drawableTop, stringId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running reset so it no longer overwrites pulled during the new gesture.
                if (headerAnimator.isRunning()) {
                    headerAnimator.cancel();
                }
                lastMotionY = ev.getY();
                pulled = 0;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts tracking here when this view never received the ACTION_DOWN.
                if (lastMotionY < 0) {
                    lastMotionY = ev.getY();
                }
                float dy = ev.getY() - lastMotionY;
                lastMotionY = ev.getY();
                // Pulls only while the header is at the top, either moving down or shrinking a
                // pull that is already open.
                if (atTop() && (dy > 0 || pulled > 0)) {
                    // Upward movement reduces the pull, but never below 0. At 0, pulling ends and
                    // the event goes to the list, which scrolls normally.
                    pulled = Math.max(0, pulled + dy / FRICTION);
                    pulling = pulled > 0;
                    applyPull(pulled);
                    // Consuming the move keeps the list from scrolling while the header stretches.
                    if (pulling) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastMotionY = -1;
                if (pulling) {
                    // ACTION_CANCEL never refreshes, however long the pull was.
                    boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && pulled > getRefreshDistance();
                    pulling = false;
                    resetHeader();
                    if (refresh && refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    // Sends the list a copy marked ACTION_CANCEL, so its own gesture handling ends
                    // without treating the release as a click or fling.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // True only when position 0 is the first visible row and its top has not scrolled above
        // the top padding; an empty list is never at top.
        return getFirstVisiblePosition() == 0 && getChildCount() > 0
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    private int baseHeight() {
        // Falls back to the header's laid-out height when no size was set.
        if (headerHeight > 0) {
            return headerHeight;
        }
        return headerContainer.getHeight();
    }

    private void applyPull(float distance) {
        int base = baseHeight();
        // Nothing is stretched before the header has a size or layout params.
        if (base <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (headerHeight <= 0) {
            // Latches the first known height, so later pulls stretch from a fixed base.
            headerHeight = base;
        }
        lp.height = headerHeight + (int) distance;
        headerContainer.setLayoutParams(lp);
        // For a 300 px base and a 60 px pull, the header becomes 360 px and the picture scale
        // becomes 1.2.
        float scale = (float) lp.height / headerHeight;
        // Pivot at top centre, so the picture grows downward and equally to both sides.
        headerImageView.setPivotY(0);
        headerImageView.setPivotX(headerContainer.getWidth() / 2f);
        headerImageView.setScaleX(scale);
        headerImageView.setScaleY(scale);
    }

    private void resetHeader() {
        final float start = pulled;
        // Clears the listener from an earlier reset, so only this one updates pulled.
        headerAnimator.removeAllUpdateListeners();
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Shrinks the starting pull toward 0 as the fraction reaches 1, which leaves the
                // header at its base height with scale 1.
                pulled = start * (1f - animation.getAnimatedFraction());
                applyPull(pulled);
            }
        });
        headerAnimator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreListener != null && autoLoadEnabled && hasMore) {
            int headerAndFooter = getHeaderViewsCount() + getFooterViewsCount();
            // Needs the last row visible and at least one data row. With 1 header and 2 footers,
            // totalItemCount must exceed 3. Every scroll callback that meets these conditions
            // calls the listener again.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > headerAndFooter) {
                loadMoreListener.onLoadingMore();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // Accessors for PullToZoomClickListener in unnamed.

    public static ValueAnimator getHeaderAnimator(PullToZoomListView view) {
        // These static accessors expose private fields to PullToZoomClickListener.
        return view.headerAnimator;
    }

    public static OnHeaderClickListener getOnHeaderClickListener(PullToZoomListView view) {
        return view.onHeaderClickListener;
    }
}
