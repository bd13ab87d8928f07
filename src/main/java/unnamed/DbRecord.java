package unnamed;

import android.content.ContentValues;

/** Column values of one row to be written to the contact database. */
public abstract class DbRecord {

    /**
     * getValues returns this same instance, so changes made by the caller show up in the record.
     */
    protected final ContentValues values = new ContentValues();

    public ContentValues getValues() {
        return values;
    }
}
