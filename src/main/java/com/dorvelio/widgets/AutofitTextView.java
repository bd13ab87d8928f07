/*
 * TextView that shrinks its text so it fits the view's width within maxLines. textSize keeps the
 * requested size in pixels; autofit measures the text at that size and, when the line count or
 * single-line width is too large, binary-searches between 0 and the requested size with
 * findBestTextSize. The result, raised to minTextSize if smaller, is applied through
 * super.setTextSize in pixels. autofit runs again after each change to size, minimum, precision,
 * line limit, text or width, and does nothing while sizeToFit is off, maxLines is 0 or less, or
 * the view has no inner width.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorvelio.R;

/**
 * 可自動縮放文字尺寸
 */
public class AutofitTextView extends TextView {

    // Minimum text size for this text view
    private float minTextSize;

    /**
     * The search stops once its range is narrower than this many pixels; smaller values cost more
     * layout passes.
     */
    private float precision;                // How precise we want to be when reaching the target textWidth size
    /**
     * autofit does nothing while this is 0 or less, so a line limit must be set for any shrinking
     * to occur.
     */
    private int maxLines;                    // Max lines param
    private boolean sizeToFit;                // If the text view must be resized to fit the text
    private TextPaint paint;                // Paint object used for text resize.
    /**
     * Requested size in pixels; the size actually shown may be smaller.
     */
    private float textSize;                    // Overridden text size , used internally by the resize method

    public AutofitTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        boolean autofit = true;
        // scaledDensity is truncated before multiplying, e.g. 2.75 becomes 2, giving 16px.
        int minSize = 8 * (int) context.getResources().getDisplayMetrics().scaledDensity;
        float precision = 0.5f;

        if (attrs != null) {
            // Attribute indexes: 0 minimum size, 1 precision, 2 autofit flag.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            autofit = arr.getBoolean(2, autofit);
            minSize = arr.getDimensionPixelSize(0, minSize);
            precision = arr.getFloat(1, precision);
            arr.recycle();
        }

        // A separate paint for measuring, so trial sizes never touch the view's own paint.
        paint = new TextPaint();

        // Set textWidth to automatically fit the text in the textWidth view
        setSizeToFit(autofit);

        // Sets the initial value for the text size, it is the actual textSize set on the TextView
        applyTextSize(super.getTextSize());

        // Sets the min textWidth size, default is 8sp
        applyMinTextSize(minSize);

        // Sets the text size precision, the lower the value, the more precise the adjustment is. Default is 0.5
        setPrecision(precision);
    }

    public void setSizeToFit() {
        setSizeToFit(true);
    }

    public void setSizeToFit(boolean sizeToFit) {
        this.sizeToFit = sizeToFit;
        autofit();
    }

    @Override
    public float getTextSize() {
        // Returns the requested size, not the possibly reduced size on screen.
        return textSize;
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r = Resources.getSystem();
        if (c != null) r = c.getResources();
        // Converts to pixels, e.g. 14sp at scaledDensity 2 gives 28px.
        applyTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    private void applyTextSize(float size) {
        // An unchanged size skips the refit.
        if (size == textSize) return;
        textSize = size;
        autofit();
    }

    public void setMinTextSize(int unit, float size) {
        Context c = getContext();
        Resources r = Resources.getSystem();
        if (c != null) r = c.getResources();
        applyMinTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    public void setMinTextSize(int spSize) {
        // The argument is taken as sp.
        setMinTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
    }

    private void applyMinTextSize(float dimension) {
        if (dimension == minTextSize) return;
        minTextSize = dimension;
        autofit();
    }

    public void setPrecision(float precision) {
        if (precision == this.precision) return;
        this.precision = precision;
        autofit();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // setLines records the same value as the maximum used for fitting.
        maxLines = lines;
        autofit();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // The superclass always receives the value; only the refit is skipped when unchanged.
        if (maxlines == maxLines) return;
        maxLines = maxlines;
        autofit();
    }

    private void autofit() {
        if (!sizeToFit) return;
        if (maxLines <= 0) return;

        String text = getText().toString();
        // Before the first layout the width is 0, so nothing happens until onSizeChanged calls
        // this again.
        int targetWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (targetWidth <= 0) return;

        Context c = getContext();
        Resources r = Resources.getSystem();
        if (c != null) r = c.getResources();
        float size = textSize;
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // Copies the view's typeface and flags so measurements match the real rendering.
        paint.set(getPaint());
        paint.setTextSize(size);

        // A single line is checked by width, and any line limit is also checked by wrapping the
        // text with StaticLayout at the requested size.
        if ((maxLines == 1 && paint.measureText(text) > targetWidth)
                || countLines(text, paint, size, targetWidth, displayMetrics) > maxLines) {
            // Searches from 0 up to the requested size.
            size = findBestTextSize(text, paint, targetWidth, maxLines, 0, size, precision, displayMetrics);
        }

        // Use the auto-calculated value
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size < minTextSize ? minTextSize : size);
    }

    /**
     * Recursive bisection between min and max: too many lines or too wide moves to the lower half,
     * fewer lines or narrower moves to the upper half. With max 40 and threshold 0.5 the range
     * halves 40, 20, 10 and so on, and after seven steps it is 0.3125, below the threshold.
     */
    private static float findBestTextSize(String text, TextPaint paint, float targetWidth, int maxLines, float min, float max, float threshold, DisplayMetrics metrics) {
        // The midpoint is tried, e.g. 20 for the range 0 to 40.
        float size = (min + max) / 2;

        // COMPLEX_UNIT_PX leaves the value unchanged, so this sets the midpoint in pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, metrics));

        StaticLayout layout = null;
        int lines = 1;
        // A single-line target skips wrapping; its line count is taken as 1 and only its width is
        // compared below.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lines = layout.getLineCount();
        }

        if (lines > maxLines) {
            if ((max - min) < threshold) {
                // Once the range is narrow enough, the lower bound is returned as a size known to
                // be no larger than needed.
                return min;
            }
            return findBestTextSize(text, paint, targetWidth, maxLines, min, size, threshold, metrics);
        } else if (lines < maxLines) {
            // Fewer lines than allowed means the text can grow, so the upper half is searched.
            return findBestTextSize(text, paint, targetWidth, maxLines, size, max, threshold, metrics);
        } else {
            // Reached the desired number of lines
            float width = 0;
            if (maxLines == 1) {
                // For one line the unwrapped text width is compared with the target.
                width = paint.measureText(text);
            } else {
                for (int i = 0; i < lines; i++) {
                    // For several lines the widest wrapped line is the one compared.
                    if (layout.getLineWidth(i) > width) {
                        width = layout.getLineWidth(i);
                    }
                }
            }

            if ((max - min) < threshold) {
                return min;
            }

            if (width > targetWidth) {
                return findBestTextSize(text, paint, targetWidth, maxLines, min, size, threshold, metrics);
            } else if (width < targetWidth) {
                return findBestTextSize(text, paint, targetWidth, maxLines, size, max, threshold, metrics);
            } else {
                // An exact width match ends the search at this size.
                return size;
            }
        }
    }

    private static int countLines(String text, TextPaint paint, float textSize, float targetWidth, DisplayMetrics metrics) {
        paint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, metrics)
        );
        // Wraps the text at the given width with no extra line spacing, and the resulting line
        // count is returned.
        StaticLayout layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        autofit();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Height-only changes do not refit, since fitting depends only on width.
        if (width != oldwidth)
            autofit();
    }

}
