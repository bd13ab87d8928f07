package com.dorvelio.widgets.MultiPager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.util.AttributeSet;

import unnamed.ViewPagerSavedStateCreator;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * The pager the multi-page pager builds on: the support ViewPager, plus the page bookkeeping
 * types and the reset step (scroll state back to idle, pages laid out again) its helpers use.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /**
     * Copy of the pager's scroll state, kept by the listener added in init; setScrollState also
     * writes it.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public ViewPager(Context context) {
        super(context);
        init();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Added in the constructor so the copy follows every scroll state change from the start.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /** Makes the pages for the current position again (the pager does so while it measures). */
    public void populate() {
        requestLayout();
        invalidate();
    }

    /**
     * Static so the helper types can set the copied state; it only writes the field and does not
     * move the pager.
     */
    public static void setScrollState(ViewPager pager, int state) {
        pager.scrollState = state;
    }

    /** One page the adapter made: its object and its position. */
    public static class ItemInfo {
        public Object object;
        public int position;
        public boolean scrolling;
        public float widthFactor;
        public float offset;
    }

    /** State saved for the pager: the super state and the current page. */
    public static class SavedState extends AbsSavedState {

        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new ViewPagerSavedStateCreator());

        /**
         * Written after the super state; the Parcel constructor reads it back in the same order.
         */
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = getCurrentItem();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State from elsewhere is passed up unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
    }
}
