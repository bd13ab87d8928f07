/*
 * Flow-wrapping container of tag chips: addTag inflates one TextView per distinct, non-empty tag,
 * up to five, and keeps the tags list in the same order as the child views. onMeasure places
 * children left to right, starts a new row when one does not fit, and stores each position in
 * childLefts/childTops, which onLayout then reads, so layout depends on the preceding measure.
 * Clicking a chip selects it and opens a delete confirmation whose buttons come back to the dialog
 * onClick. bindView is shown while tags exist, and adds and removals are mirrored to
 * hotTagsLayout, whose selections come back through onTagSelected.
 */
package com.dorvelio.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.ConfirmDialogHelper;

@SuppressWarnings("FieldCanBeLocal")
public class AutoLayout extends ViewGroup implements DialogInterface.OnClickListener, View.OnClickListener,
        HotTagsLayout.OnTagSelectedListener {
    private int horizontalSpacing;
    private int verticalSpacing;
    private View selectedView;
    /**
     * One entry per child in child order, cleared and rebuilt on every measure.
     */
    private List<Integer> childLefts = new ArrayList<>();
    private List<Integer> childTops = new ArrayList<>();
    private LayoutInflater inflater;
    private List<String> tags;
    private HotTagsLayout hotTagsLayout;
    private View bindView;

    public void setBindView(View bindView) {
        this.bindView = bindView;
    }

    public void setHotTagsLayout(HotTagsLayout hotTagsLayout) {
        this.hotTagsLayout = hotTagsLayout;
    }

    public int getTagCount() {
        return tags.size();
    }

    public AutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AutoLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        tags = new ArrayList<>();
        inflater = LayoutInflater.from(getContext());
        // The same 15dp gap is used between chips in a row and between rows.
        horizontalSpacing = verticalSpacing = AppHelper.dpToPx(15.0F);
    }

    /**
     * key1#key2
     */
    public String getTagsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            sb.append(tags.get(i)).append('#');
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Adds a tag view unless the tag is empty, already present or five tags exist.
     */
    public boolean addTag(String tag) {
        // Empty and duplicate tags fail silently; the five-tag limit shows an error only when the
        // host is a BaseActivity.
        if (TextUtils.isEmpty(tag) || tags.contains(tag)) return false;
        if (getTagCount() >= 5) {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).showErrMsg(R.string.err_tag);
            }
            return false;
        }
        TextView view = (TextView) inflater.inflate(R.layout.item_autolayout_child, this, false);
        // The tag string is stored on the view so the delete dialog can find which tag to remove.
        view.setTag(tag);
        view.setText(tag);
        tags.add(tag);
        view.setOnClickListener(this);
        addView(view);
        if (bindView != null && bindView.getVisibility() != VISIBLE) bindView.setVisibility(VISIBLE);
        // Keeps the hot-tag list in step with the added chip.
        if (hotTagsLayout != null) hotTagsLayout.selectTag(tag);
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        int left = paddingLeft;
        int top = paddingTop;

        childLefts.clear();
        childTops.clear();

        View child = null;
        // Space left in the current row; children are measured AT_MOST the inner width, so one
        // chip never exceeds a row.
        int remaindWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(remaindWidth, View.MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Example: inner width 300, chips 120 wide, spacing 45: the first chip sits at 0
            // leaving 135, the second fits at 165 leaving -30, and the third wraps. The row step
            // uses the height of the chip being wrapped.
            if (remaindWidth < width) {
                top += verticalSpacing + height;
                left = paddingLeft;
                remaindWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
            }
            childLefts.add(left);
            childTops.add(top);
            left += width + horizontalSpacing;
            remaindWidth -= width + horizontalSpacing;
        }

        // Total height is the last row's top plus the last child's height plus bottom padding;
        // with no children it is only the vertical padding.
        if (child != null) top += child.getMeasuredHeight();
        top += paddingBottom;
        // The computed height is passed as EXACTLY, so it becomes the measured height whatever the
        // parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(top, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            // Positions come from the last onMeasure, indexed like the children.
            int left = childLefts.get(i);
            int top = childTops.get(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }


    @Override
    public void onClick(View v) {
        selectedView = v;
        selectedView.setSelected(true);
        // The context is cast to Activity, and this view handles both dialog buttons.
        new ConfirmDialogHelper((Activity) getContext()).showMessageRes(R.string.delete, this, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (selectedView != null) {
                    // The tag string is read back from the view to drop it from the list.
                    tags.remove(selectedView.getTag());
                    removeView(selectedView);
                    // The bound view is hidden once the last tag is gone.
                    if (bindView != null && tags.size() <= 0) bindView.setVisibility(GONE);
                    if (hotTagsLayout != null) hotTagsLayout.deselectTag((String) selectedView.getTag());
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (selectedView != null) selectedView.setSelected(false);
                break;
        }
        // The dialog is dismissed for every button.
        dialog.dismiss();
    }

    @Override
    public boolean onTagSelected(String tag) {
        return addTag(tag);
    }

}
