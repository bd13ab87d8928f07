/*
 * Draws the drawee hierarchy's top-level drawable straight onto the canvas at its own bounds
 * before the normal drawing pass.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class BlurBgView extends SimpleDraweeView {
    public BlurBgView(Context context) {
        super(context);
    }

    public BlurBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getTopLevelDrawable().draw(canvas);
        super.onDraw(canvas);
    }
}
