/*
 * Fills a three-row MatrixCursor (two rows under A, one under C) and swaps it into an adapter that
 * was built with no cursor. It then checks how the adapter interleaves header rows with cursor
 * rows, which kind of row each position yields, and how section numbers map to positions and back.
 * LetterAdapter supplies the grouping key from the first_letter column and renders both headers
 * and rows as plain TextViews.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A header before each run of rows with the same first_letter; headers give the side index. */
@RunWith(RobolectricTestRunner.class)
public class SectionCursorAdapterTest {

    static class LetterAdapter extends SectionCursorAdapter {
        LetterAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        /**
         * The value returned here becomes the section object: getItem(0) gives "A" and the header
         * view at position 3 shows "C".
         */
        @Override
        protected String getIndexLetter(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex("first_letter"));
        }

        @Override
        protected View newSectionView(Context context, Object section, ViewGroup parent) {
            return new TextView(context);
        }

        /**
         * The section object passed in is the letter string from getIndexLetter, so the cast to
         * String holds for this test's data.
         */
        @Override
        protected void bindSectionView(View sectionView, Context context, int section, Object text) {
            ((TextView) sectionView).setText((String) text);
        }

        @Override
        protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        protected void bindItemView(View view, Context context, Cursor cursor) {
            ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("nickname")));
        }
    }

    @Test
    public void headersGoBeforeEachLetter() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "nickname", "first_letter"});
        cursor.addRow(new Object[]{1, "An", "A"});
        cursor.addRow(new Object[]{2, "Ai", "A"});
        cursor.addRow(new Object[]{3, "Chen", "C"});
        LetterAdapter adapter = new LetterAdapter(RuntimeEnvironment.getApplication(), null);
        // With a null cursor the adapter counts no rows and no headers.
        assertEquals(0, adapter.getCount());
        adapter.swapCursor(cursor);

        // Expected layout: 0 header A, 1 An, 2 Ai, 3 header C, 4 Chen, so three cursor rows plus
        // two headers make five.
        assertEquals(5, adapter.getCount());
        assertEquals("A", adapter.getItem(0));
        // Header positions are disabled so they can't be selected; item positions stay enabled.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        // An item position maps back to a cursor row after skipping headers: position 2 is the
        // second cursor row, whose _id is 2.
        assertEquals(2L, ((Cursor) adapter.getItem(2)).getLong(0));
        assertEquals("C", adapter.getItem(3));
        assertEquals("Chen", ((TextView) adapter.getView(4, null, null)).getText().toString());
        assertEquals("C", ((TextView) adapter.getView(3, null, null)).getText().toString());

        assertEquals(2, adapter.getSections().length);
        // Section 1 (C) starts at position 3; position 2 belongs to section 0 and position 4 to
        // section 1.
        assertEquals(3, adapter.getPositionForSection(1));
        assertEquals(0, adapter.getSectionForPosition(2));
        assertEquals(1, adapter.getSectionForPosition(4));
    }
}
