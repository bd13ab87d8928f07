package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch; the screens change its thumb picture to show the current mode.
 */
public class MySwitch extends Switch {

    /**
     * Adds nothing to Switch; the three constructors let it be built from code, from layout XML
     * and with a style attribute.
     */
    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
