/*
 * A background-colour span that also forces the text it covers to white.
 */
package com.dorvelio.widgets;

import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import com.dorvelio.base.GuangQuanApplication;

public class CustomSpan extends BackgroundColorSpan {


    private int backgroundColor;

    public CustomSpan(int color) {
        super(color);
        backgroundColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The white comes from the application's resources, while the background colour is the one
        // given to the constructor.
        ds.setColor(GuangQuanApplication.getAppResources().getColor(android.R.color.white));//改变颜色
        ds.bgColor = backgroundColor;
    }
}
