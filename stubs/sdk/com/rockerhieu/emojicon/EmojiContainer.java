// Stand-in for the emojicon library's emoji panel, named EmojiContainer in this app (the library
// is not served): a grid of emoji with a backspace key below it. Obfuscated names as the callers
// use them: b is the host's listener, a(edit) deletes before the cursor, a(edit, emojicon)
// types the emoji at the cursor.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiContainer extends LinearLayout {

    public EmojiContainer(Context context, EmojiconGridFragment.OnEmojiconClickedListener clickListener,
            final b backspaceListener) {
        super(context);
        setOrientation(VERTICAL);
        addView(EmojiconGrid.create(context, Emojicon.DATA, clickListener),
                new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(24);
        backspace.setGravity(Gravity.CENTER);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        addView(backspace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Deletes as the backspace key does: the selection, or the character before the cursor. */
    public static void a(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = text.length();
            end = start;
        }
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        if (from == to) {
            if (from == 0) {
                return;
            }
            // one whole character, also when it is a surrogate pair
            from = Character.offsetByCodePoints(text, to, -1);
        }
        text.delete(from, to);
    }

    /** Types the emoji in place of the selection (at the cursor when nothing is selected). */
    public static void a(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** The host's listener: taps on emoji and on the backspace key. */
    public interface b extends EmojiconGridFragment.OnEmojiconClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
