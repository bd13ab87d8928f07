// Stand-in for the emojicon library's EmojiconTextView (the library is not served): a TextView
// (emoji are plain Unicode text here) whose "@name" mentions can be tapped once a user-click
// listener is set.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiconTextView extends TextView {
    /** A mention: '@' and the name up to a space, '@' or '#' (which names cannot hold). */
    private static final Pattern MENTION = Pattern.compile("@([^\\s@#]+)");

    private OnUserClickListener userClickListener;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Taps on a mention in the text go to the listener with the mentioned name. */
    public void setOnUserClick(OnUserClickListener listener) {
        userClickListener = listener;
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            setText(text.toString());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // userClickListener is still null while TextView's constructor sets the first text
        if (userClickListener == null || text == null) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher m = MENTION.matcher(text);
        boolean found = false;
        while (m.find()) {
            spannable.setSpan(new MentionSpan(m.group(1)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found && !(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }

    public interface OnUserClickListener {
        void onUserClick(View view, String name);
    }

    private final class MentionSpan extends ClickableSpan {
        private final String name;

        MentionSpan(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View widget) {
            OnUserClickListener listener = userClickListener;
            if (listener != null) {
                listener.onUserClick(EmojiconTextView.this, name);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
