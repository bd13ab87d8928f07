/*
 * Lays adapter items side by side and scrolls them horizontally, keeping views only for the
 * visible range. Drag and fling gestures move nextX, directly or through the Scroller, and request
 * a layout; onLayout clamps nextX to 0..maxX, then removeNonVisibleItems, fillList and
 * positionItems move the row by dx = currentX - nextX before currentX catches up. leftViewIndex
 * and rightViewIndex bracket the children on screen, displayOffset is the left edge of the first
 * child, and views that leave the screen wait in removedViews for the adapter to reuse. While the
 * Scroller runs, onLayout posts another pass.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.HorizontalListViewLayoutRunnable;
import unnamed.HorizontalListViewTouchListener;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * List that lays its items out in one row and scrolls sideways (drag or fling). Only the items
 * on screen are views; those that scroll off are reused. A tap on an item calls the item click
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Queue<View> removedViews = new LinkedList<View>();
    /**
     * Item just left of the first child, -1 when item 0 is first; the first child is always item
     * leftViewIndex + 1.
     */
    private int leftViewIndex = -1;
    /**
     * Next item to add on the right, one past the last child.
     */
    private int rightViewIndex = 0;
    /**
     * Scroll position already laid out; nextX is the one asked for by gestures, scrollTo or the
     * Scroller.
     */
    private int currentX;
    private int nextX;
    /**
     * Largest scroll position, left at Integer.MAX_VALUE until fillListRight measures the last
     * item.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * X of the first child's left edge, relative to this view.
     */
    private int displayOffset;
    /**
     * Set by the observer and handled at the start of the next onLayout, which rebuilds the
     * children but keeps the scroll position.
     */
    private boolean dataChanged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Taken under the view's lock, the same one the synchronized onLayout holds.
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data can no longer be shown, so the scroll state and all children are
            // dropped at once rather than at the next layout.
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch down stops a running fling, so the row holds still under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                synchronized (HorizontalListView.this) {
                    // distanceX is positive when the finger moves left, which raises nextX and
                    // shows later items.
                    nextX += (int) distanceX;
                }
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                synchronized (HorizontalListView.this) {
                    // Velocity is negated because a leftward fling (negative velocityX) must raise
                    // nextX; the fling stays within 0..maxX.
                    scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                }
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // Example: leftViewIndex 4 and a tap on the third child (i = 2) gives item
                        // 7.
                        int position = leftViewIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
        setOnTouchListener(new HorizontalListViewTouchListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Drops the scroll state and children of the previous adapter.
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private synchronized void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        removedViews.clear();
        requestLayout();
    }

    /** Scrolls so that x pixels of the row are left of the view. */
    public synchronized void scrollTo(int x) {
        // Example: nextX 100 and x 300 start a scroll of +200 px; each onLayout then reads the
        // Scroller's current position.
        scroller.startScroll(nextX, 0, x - nextX, 0);
        requestLayout();
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Children without params get their own width and this view's full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // AT_MOST lets a child be at most as wide and tall as this view.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // The scroll survives the rebuild: reset zeroes it, then nextX is restored, so with
            // currentX 0 the next dx is the full old position and fillList refills the screen
            // where the user was.
            int oldCurrentX = currentX;
            reset();
            removeAllViewsInLayout();
            nextX = oldCurrentX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamped to 0..maxX; a fling that reaches either end stops there.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far children move on screen: a larger nextX gives a negative dx, shifting them
        // left.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            post(new HorizontalListViewLayoutRunnable(this));
        }
    }

    private void fillList(int dx) {
        int edge = 0;
        // Filling starts from the right edge of the last child, then the left edge of the first;
        // with no children both edges are 0.
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // Items are added while the edge, after the move, is still inside the width. Example:
        // width 480, dx -100, rightEdge 500 gives 400 < 480, so another item is added.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // With the last item measured, maxX is the scroll at which its right edge meets
                // this view's right edge, or 0 when all fits. Example: currentX 200, rightEdge
                // 900, width 480 gives 620.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // displayOffset moves left by each width added in front, so positionItems starts at
            // the new first child.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // Children whose right edge would be at or left of 0 after the move are recycled; their
        // width is added to displayOffset because the next child becomes first.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children whose left edge would be at or past the width are recycled, and rightViewIndex
        // steps back so they are created again when scrolled into view.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // dx is applied to positions only here; removal and filling used it just to test which
            // items are visible.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth + child.getPaddingRight();
            }
        }
    }

    // Accessor for HorizontalListViewTouchListener in unnamed.

    public static GestureDetector getGestureDetector(HorizontalListView view) {
        return view.gestureDetector;
    }
}
