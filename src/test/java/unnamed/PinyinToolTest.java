package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Index letters of the contact sections: pinyin initials of Chinese names, else the letter or "#". */
public class PinyinToolTest {

    @Test
    public void initialsOfCommonSurnames() {
        PinyinTool tool = PinyinTool.getInstance();
        // Both getFirstLetter and getInitial return the uppercase pinyin initial as a one-letter
        // String.
        assertEquals("Z", tool.getFirstLetter('张'));
        assertEquals("L", tool.getFirstLetter('李'));
        assertEquals("W", tool.getFirstLetter('王'));
        assertEquals("C", tool.getFirstLetter('陈'));
        assertEquals("Y", tool.getFirstLetter('杨'));
        assertEquals("H", tool.getFirstLetter('黄'));
        assertEquals("A", tool.getFirstLetter('啊'));
        assertEquals("Z", tool.getInitial('座'));
    }
}
