package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RelativeLayout that tracks "extra" views. These are added below the last two children and
 * measured again after the normal pass.
 */
public class EdgeRelativeLayout extends RelativeLayout {

    private List<View> extraViews;

    /**
     * Instantiates a new Edge relative layout.
     *
     * @param context the context
     */
    public EdgeRelativeLayout(final Context context) {
        super(context);

        this.init();
    }

    /**
     * Instantiates a new Edge relative layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EdgeRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    /**
     * Instantiates a new Edge relative layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public EdgeRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init();
    }

    private void init() {
        this.extraViews = new ArrayList<View>();
    }

    /**
     * Remove extra view.
     *
     * @param v the v
     */
    public void removeExtraView(final View v) {
        super.removeView(v);

        // The view leaves both the hierarchy and the tracking list.
        this.extraViews.remove(v);
    }

    /**
     * Add extra view.
     *
     * @param v      the v
     * @param params the params
     */
    public void addExtraView(final View v, ViewGroup.LayoutParams params) {
        // With at least two children, the new view goes just below the last two in drawing order,
        // so those stay on top.
        this.addView(v, getChildCount() - 2, params);

        this.extraViews.add(v);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < this.extraViews.size(); i++) {
            final View v = this.extraViews.get(i);

            // Null entries are dropped from the list while it is walked.
            if (v == null) {
                this.extraViews.remove(i);
            } else {
                // A spec of 0 is UNSPECIFIED with size 0, so the view reports its own desired size
                // rather than one the layout constrains.
                v.measure(0, 0);
            }
        }
    }
}
