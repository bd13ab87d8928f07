/*
 * Maps list positions onto a cursor with header rows inserted. buildSections walks the cursor once
 * and records, for each position, either a row index or an encoded section, and every ListView
 * callback decodes positions through that table. The table is built in the constructor and rebuilt
 * on each notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * A CursorAdapter whose rows are grouped under section headers: a header goes before each run of
 * rows with the same section key (the cursor must be sorted by it). A subclass gives the key
 * through getSectionKey, getSectionTitle or getIndexLetter (each falls back on the next) and
 * builds the header and row views. Headers are not clickable; getItem gives the cursor at the
 * row, or the key for a header. The section titles also serve the side index (SectionIndexer).
 */
public abstract class SectionCursorAdapter extends CursorAdapter implements SectionIndexer {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;

    /** per adapter position: the cursor row, or -(section + 1) for a header */
    private final List<Integer> positions = new ArrayList<Integer>();
    /**
     * The key of each section in cursor order, indexed by section number; getItem returns these
     * for headers.
     */
    private final List<Object> sectionKeys = new ArrayList<Object>();
    /**
     * The adapter position of each section's header, in ascending order, so getPositionForSection
     * is a lookup and getSectionForPosition a scan.
     */
    private final List<Integer> sectionPositions = new ArrayList<Integer>();
    private String[] sections = new String[0];

    public SectionCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        inflater = LayoutInflater.from(context);
        // Sections are built here from the initial cursor; later cursors are picked up in
        // notifyDataSetChanged.
        buildSections(c);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    protected LayoutInflater getLayoutInflater() {
        return inflater;
    }

    /** the key grouping this row; null puts the row under no header */
    protected String getSectionKey(Cursor cursor) {
        return getSectionTitle(cursor);
    }

    protected String getSectionTitle(Cursor cursor) {
        return getIndexLetter(cursor);
    }

    protected String getIndexLetter(Cursor cursor) {
        return null;
    }

    protected abstract View newSectionView(Context context, Object section, ViewGroup parent);

    protected abstract void bindSectionView(View sectionView, Context context, int section, Object sectionKey);

    protected abstract View newItemView(Context context, Cursor cursor, ViewGroup parent);

    protected abstract void bindItemView(View view, Context context, Cursor cursor);

    private void buildSections(Cursor cursor) {
        positions.clear();
        sectionKeys.clear();
        sectionPositions.clear();
        if (cursor != null && !cursor.isClosed()) {
            int saved = cursor.getPosition();
            Object last = null;
            // moveToPosition returns false past the last row, which ends the walk; an empty cursor
            // gives no positions and no sections.
            for (int row = 0; cursor.moveToPosition(row); row++) {
                String key = getSectionKey(cursor);
                // Example with keys A, A, B: positions become [-1, 0, 1, -2, 2] and
                // sectionPositions [0, 3]. A row with a null key is added with no header.
                if (key != null && !key.equals(last)) {
                    sectionKeys.add(key);
                    sectionPositions.add(positions.size());
                    // This runs after the key is added, so the size is the section number plus one
                    // and the entry is -(section + 1); headers stay negative while row 0 stays 0.
                    positions.add(-sectionKeys.size());
                }
                last = key;
                positions.add(row);
            }
            // Restores the cursor row the caller had before the walk.
            cursor.moveToPosition(saved);
        }
        sections = new String[sectionKeys.size()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(sectionKeys.get(i));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // swapCursor and cursor changes end here: the sections follow the new rows
        buildSections(getCursor());
        // Rebuilding first means the ListView, once notified, already reads the new table.
        super.notifyDataSetChanged();
    }

    private boolean isSection(int position) {
        return positions.get(position) < 0;
    }

    private int sectionOf(int position) {
        // Decodes -(section + 1), so -2 gives section 1.
        return -positions.get(position) - 1;
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        // A closed or missing cursor reports no positions, even while the table still holds the
        // old ones.
        return cursor == null || cursor.isClosed() ? 0 : positions.size();
    }

    @Override
    public Object getItem(int position) {
        if (isSection(position)) {
            return sectionKeys.get(sectionOf(position));
        }
        return super.getItem(positions.get(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSection(position)) {
            // Headers get negative ids: section 0 is -1 and section 1 is -2.
            return -1 - sectionOf(position);
        }
        return super.getItemId(positions.get(position));
    }

    @Override
    public int getViewTypeCount() {
        // Headers and rows use separate view types, so ListView recycles each only into its own
        // kind in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSection(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            int section = sectionOf(position);
            Object key = sectionKeys.get(section);
            // When convertView is given, it is a recycled header, because getItemViewType keeps
            // the two types apart.
            View view = convertView != null ? convertView : newSectionView(mContext, key, parent);
            bindSectionView(view, mContext, section, key);
            return view;
        }
        Cursor cursor = getCursor();
        // Moves the cursor to the mapped row before binding, since bindItemView reads the current
        // row.
        if (!cursor.moveToPosition(positions.get(position))) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View view = convertView != null ? convertView : newItemView(mContext, cursor, parent);
        bindItemView(view, mContext, cursor);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // CursorAdapter's own hooks map only to the row builders; headers are made in getView.
        return newItemView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemView(view, context, cursor);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections, every index maps to position 0. Other indexes are clamped, so 7 with
        // three sections gives the last header.
        if (sectionPositions.isEmpty()) return 0;
        if (section < 0) section = 0;
        if (section >= sectionPositions.size()) section = sectionPositions.size() - 1;
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Keeps the last section whose header is at or before the position; with headers at 0 and
        // 3, position 4 gives 1 and position 2 gives 0.
        for (int i = 0; i < sectionPositions.size(); i++) {
            if (sectionPositions.get(i) <= position) section = i;
        }
        return section;
    }
}
