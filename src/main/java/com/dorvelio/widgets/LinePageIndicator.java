/*
 * Draws one short horizontal line per page of a bound ViewPager and paints the current page's line
 * with the selected paint. setViewPager registers the view as the pager's page-change listener and
 * copies the pager's current item. After that, onPageSelected updates currentPage and redraws,
 * while the scroll callbacks are only passed on to the optional listener. onMeasure and onDraw
 * both take the page count from the pager's adapter, so the view has only its padding size and
 * draws nothing until a pager with an adapter is bound. currentPage survives recreation through
 * SavedState.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorvelio.R;

import unnamed.SavedStateCreator;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Page indicator drawn as a row of short lines, one per page of a ViewPager; the line of the
 * current page takes the selected colour.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Both paints get the same stroke width in the constructor; onMeasure reads it back from
     * selectedPaint alone to size the height.
     */
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the highlighted line; it can exceed the page count after the adapter shrinks, and
     * onDraw clamps it.
     */
    private int currentPage;
    /**
     * Line length and gap are in pixels, since they come from dp defaults or dimension attributes.
     */
    private float lineWidth;
    private float gapWidth;
    private boolean centered = true;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are dp scaled by density, e.g. density 2 gives a 24px line, an 8px gap and a
        // 2px stroke, before XML attributes may override them.
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        float strokeWidth = 1 * density;
        int selectedColor = Color.argb(0xFF, 0xC8, 0x94, 0x4A);
        int unselectedColor = Color.argb(0xFF, 0xBB, 0xBB, 0xBB);
        // Each attribute read falls back to the default just computed, and recycle must follow the
        // last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator);
        lineWidth = a.getDimension(R.styleable.LinePageIndicator_lpiLineWidth, lineWidth);
        gapWidth = a.getDimension(R.styleable.LinePageIndicator_lpiGapWidth, gapWidth);
        strokeWidth = a.getDimension(R.styleable.LinePageIndicator_lpiStrokeWidth, strokeWidth);
        selectedColor = a.getColor(R.styleable.LinePageIndicator_lpiSelectedColor, selectedColor);
        unselectedColor = a.getColor(R.styleable.LinePageIndicator_lpiUnselectedColor, unselectedColor);
        centered = a.getBoolean(R.styleable.LinePageIndicator_lpiCentered, centered);
        a.recycle();
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStrokeWidth(strokeWidth);
        unselectedPaint.setColor(unselectedColor);
        unselectedPaint.setStrokeWidth(strokeWidth);
    }

    public void setViewPager(ViewPager pager) {
        // Rebinding the same pager returns early, so the view is never added twice as its
        // listener.
        if (viewPager == pager) {
            return;
        }
        // Unhooks from the previous pager so its page changes no longer move this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // An adapter is required because the page count comes from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page rather than keeping a stale index.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a bound pager; currentPage is set here directly as well as being reported later
     * through onPageSelected.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    private int pageCount() {
        // Returns 0 when no pager or no adapter is bound; with 0 pages onMeasure gives only the
        // padding width and onDraw returns at once.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        float strokeWidth = selectedPaint.getStrokeWidth();
        // Width is lines plus the gaps between them, e.g. 3 pages of 24px with 8px gaps and no
        // padding give 3*24 + 2*8 = 88; max(0, count-1) keeps the gap term at zero when there are
        // no pages.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * lineWidth
                + Math.max(0, count - 1) * gapWidth);
        // Height is one stroke plus vertical padding, rounded up.
        int height = (int) Math.ceil(strokeWidth + getPaddingTop() + getPaddingBottom());
        // resolveSize lets an exact or at-most parent spec override or cap the desired size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Clamps a page index left over after the adapter lost pages, so one line is still
        // highlighted.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        float lineAndGap = lineWidth + gapWidth;
        // Equals the content width onMeasure used, because the last line has no trailing gap:
        // 3*(24+8) - 8 = 88.
        float indicatorWidth = count * lineAndGap - gapWidth;
        float top = getPaddingTop();
        float left = getPaddingLeft();
        if (centered) {
            // Shifts the row by half the free content width, e.g. 200px of content and an 88px row
            // move left by 56px.
            left += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - indicatorWidth / 2f;
        }
        // All lines share one y, the vertical centre of the area inside the padding.
        float y = top + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float dx1 = left + i * lineAndGap;
            // Line i starts i line-plus-gap steps from left; only index currentPage uses
            // selectedPaint.
            canvas.drawLine(dx1, y, dx1 + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state changes are only forwarded.
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are forwarded; the indicator itself does not animate between lines.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight is updated and redrawn before the outside listener is told.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States this view did not write go to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        // Asks for a new layout after the restore; onDraw later clamps currentPage against the
        // bound pager's count.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state so onRestoreInstanceState can unwrap it in the same order.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = currentPage;
        return savedState;
    }

    public static class SavedState extends BaseSavedState {

        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Reads the superclass state first and then currentPage, the same order writeToParcel
            // writes them.
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
