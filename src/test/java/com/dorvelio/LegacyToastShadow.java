package com.dorvelio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Toast as a device shows it to this app (target SDK 23): a text toast comes with its view, a
 * layout holding the message's TextView, which the app restyles. Robolectric's own gives none.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {
    /**
     * Stands in for Toast.makeText: the view and its TextView exist before the text and duration
     * are set.
     */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LinearLayout view = new LinearLayout(context);
        // A single TextView child with no id, the shape the app's restyling looks for.
        view.addView(new TextView(context));
        toast.setView(view);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
