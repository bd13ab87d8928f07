package unnamed;

import com.rockerhieu.emojicon.EmojiconTextView;

/** Mentions (@nickname) in comment text. */
public final class UserMention {

    /**
     * There are no instances; the class only holds the nested listener type.
     */
    private UserMention() {
    }

    /** A tap on a mentioned nickname; the listener type EmojiconTextView.setOnUserClick takes. */
    public interface OnUserClickListener extends EmojiconTextView.OnUserClickListener {
    }
}
