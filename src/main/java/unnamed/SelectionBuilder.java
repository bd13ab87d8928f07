package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause with "?" placeholders and its arguments, for the contact-database
 * selections (ContactQueryBuilder, ContactSelectionBuilder, LetterMessageDeleter,
 * MessageCountQuery). Conditions are joined by whatever and()/or() put between them.
 */
public abstract class SelectionBuilder<T extends SelectionBuilder<T>> {

    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    /**
     * Adders return the subclass type, so chained calls keep the subclass's own methods.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** column = value, or column IS NULL for null */
    protected T addEquals(String column, Object value) {
        // Null is written as IS NULL and adds no argument, since "= ?" does not match NULL in SQL.
        if (value == null) {
            selection.append(column).append(" IS NULL");
        } else {
            selection.append(column).append("=?");
            args.add(String.valueOf(value));
        }
        return self();
    }

    /** column IN (values) */
    protected T addIn(String column, Object[] values) {
        // An empty array gives "column IN ()" with no arguments.
        selection.append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) selection.append(',');
            selection.append('?');
            args.add(String.valueOf(values[i]));
        }
        selection.append(')');
        return self();
    }

    protected T addLike(String column, String pattern) {
        selection.append(column).append(" LIKE ?");
        args.add(pattern);
        return self();
    }

    /** a condition written out in full, with its own arguments */
    protected T addRaw(String condition, String... conditionArgs) {
        // The arguments must follow the condition's "?" marks in order, after those already added.
        selection.append(condition);
        for (String arg : conditionArgs) args.add(arg);
        return self();
    }

    protected static Long[] box(long[] values) {
        Long[] boxed = new Long[values.length];
        for (int i = 0; i < values.length; i++) boxed[i] = values[i];
        return boxed;
    }

    /**
     * Nothing is inserted between adds automatically: two adds without and() or or() run together
     * in one string.
     */
    public T and() {
        selection.append(" AND ");
        return self();
    }

    public T or() {
        selection.append(" OR ");
        return self();
    }

    public T beginGroup() {
        selection.append('(');
        return self();
    }

    public T endGroup() {
        selection.append(')');
        return self();
    }

    /** null when no condition was added (every row) */
    public String getSelection() {
        return selection.length() == 0 ? null : selection.toString();
    }

    /** null when there are no arguments */
    public String[] getSelectionArgs() {
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }
}
