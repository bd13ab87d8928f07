// Stand-in for the emojicon library's Emojicon (the library is not served): one emoji character.
package com.rockerhieu.emojicon.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Emojicon {
    /** Emoji offered by the pickers: the Unicode emoticons block U+1F600..U+1F64F. */
    public static final List<Emojicon> DATA;

    static {
        List<Emojicon> data = new ArrayList<Emojicon>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            data.add(fromCodePoint(codePoint));
        }
        DATA = Collections.unmodifiableList(data);
    }

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
