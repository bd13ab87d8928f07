package com.dorvelio.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * Popup that can be placed relative to an anchor view: {@link #show(View, int, int, int)} puts it
 * above (TOP), below (BOTTOM) or over the anchor and aligns it to the anchor's left, right or
 * centre. A touch outside closes it.
 */
public class PopupWindow extends android.widget.PopupWindow {

    /**
     * Overlay is drawn over the window shown, so the popup stays sized to the width and height
     * given here, not to the anchor.
     */
    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // On older platform versions a popup without a background is not dismissed by outside
        // touches; the transparent background adds no visible backing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the popup next to anchor as gravity says, moved further by xOffset and yOffset. */
    public void show(View anchor, int gravity, int xOffset, int yOffset) {
        int[] position = computePosition(anchor, gravity, xOffset, yOffset);
        // LEFT | TOP makes the computed point the popup's top-left corner.
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, position[0], position[1]);
    }

    /** Top-left corner, in window coordinates, that show() uses. */
    public int[] computePosition(View anchor, int gravity, int xOffset, int yOffset) {
        View content = getContentView();
        // The popup is not laid out before showing, so it is measured unbounded to get its
        // wrap-content size.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = content.getMeasuredWidth();
        int popupHeight = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int anchorLeft = location[0];
        int anchorTop = location[1];
        int x;
        // START and END mask to LEFT and RIGHT here, whatever the layout direction.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            x = anchorLeft;
        } else if (horizontal == Gravity.RIGHT) {
            // Right edges line up: anchor at 100, 200 wide, popup 80 wide gives x = 220.
            x = anchorLeft + anchor.getWidth() - popupWidth;
        } else {
            // No horizontal gravity also lands here. Anchor at 100, 200 wide, popup 80 gives 160;
            // a popup wider than the anchor sticks out on both sides.
            x = anchorLeft + (anchor.getWidth() - popupWidth) / 2;
        }
        int y;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            // The popup's bottom meets the anchor's top. There is no clamping, so y can go
            // negative.
            y = anchorTop - popupHeight;
        } else if (vertical == Gravity.BOTTOM) {
            y = anchorTop + anchor.getHeight();
        } else {
            y = anchorTop + (anchor.getHeight() - popupHeight) / 2;
        }
        // Offsets are added after alignment, so a positive yOffset moves even a TOP popup
        // downward.
        return new int[] {x + xOffset, y + yOffset};
    }
}
