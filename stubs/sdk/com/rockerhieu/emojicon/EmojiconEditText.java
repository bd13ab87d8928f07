// Stand-in for the emojicon library's EmojiconEditText (the library is not served): an EditText
// (emoji are plain Unicode text here). Obfuscated name as the callers use it: a(name) types the
// @-mention of a user at the cursor.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Types "@name " at the cursor, in place of any selection. When an '@' was just typed before
     * the cursor (it opens the user picker), only "name " is added after it.
     */
    public void a(String name) {
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start < 0 || end < 0) {
            start = text.length();
            end = start;
        }
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        String mention = (from > 0 && text.charAt(from - 1) == '@') ? name + " " : "@" + name + " ";
        text.replace(from, to, mention);
        setSelection(from + mention.length());
    }
}
