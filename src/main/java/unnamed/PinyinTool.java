package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Index letter of a name's first character, for the A-Z contact sections: Latin letters as
 * themselves (upper case), Chinese characters by the initial of their pinyin, anything else "#".
 * The level-1 characters of GB2312 are ordered by pinyin, so the initial follows from the
 * character's GB2312 position; the first character of each initial marks where it starts.
 * Level-2 (rare) characters are not ordered so and give "#".
 */
public class PinyinTool {

    /**
     * FIRST_CHARS and LETTERS run in parallel: the i-th character starts the section of the i-th
     * letter. Both must keep the same length (23) and the same order. No pinyin initial is I, U or
     * V.
     */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** the last level-1 character */
    private static final char LAST_CHAR = '座';

    private static PinyinTool instance;

    private final int[] starts = new int[FIRST_CHARS.length()];
    private final int end;

    /**
     * Created lazily. The method is synchronized, so threads share one instance.
     */
    public static synchronized PinyinTool getInstance() {
        if (instance == null) {
            instance = new PinyinTool();
        }
        return instance;
    }

    private PinyinTool() {
        for (int i = 0; i < starts.length; i++) {
            starts[i] = gbPosition(FIRST_CHARS.charAt(i));
        }
        end = gbPosition(LAST_CHAR);
    }

    /** GB2312 row*100+cell of a character, -1 if it is not a GB2312 double-byte character */
    private static int gbPosition(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // ASCII and characters GB2312 cannot map encode to one byte, so they give -1.
            if (bytes.length != 2) {
                return -1;
            }
            // Example: bytes 0xB0 0xA1 give (176-160)*100 + (161-160) = 1601. Rows and cells run
            // from 1 to 94, so a larger position always means a later character.
            return ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }

    public String getFirstLetter(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        // Digits, spaces and symbols give "#" without being encoded.
        if (c < 0x80) {
            return "#";
        }
        int position = gbPosition(c);
        // -1 also lands here, because starts[0] is a positive position.
        if (position < starts[0] || position > end) {
            return "#";
        }
        // Scanning down from the last start finds the last section start that is not past the
        // position.
        for (int i = starts.length - 1; i >= 0; i--) {
            if (position >= starts[i]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }

    public String getInitial(char c) {
        return getFirstLetter(c);
    }
}
