package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A JSON array for the serializer: parsed from text, or built from a list of JSON-compatible
 * values. Elements are PropertyBags, JsonArrays, Strings, Longs (integers), Doubles, Booleans or
 * null; toString() writes JSON.
 */
public final class JsonArray {
    private final List<Object> values = new ArrayList<>();

    /** Parses a JSON array text. */
    public JsonArray(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each parsed element is converted into the element forms listed above.
                values.add(PropertyBag.fromParsed(array.opt(i)));
            }
        } catch (JSONException e) {
            // Bad text becomes an unchecked IllegalArgumentException whose message includes the
            // input.
            throw new IllegalArgumentException("Not a JSON array: " + json, e);
        }
    }

    /** Wraps a list whose elements are JSON-compatible (simple values, Lists, Maps). */
    public JsonArray(Collection<?> list) {
        for (Object value : list) {
            // Each element is converted so toString can write it, with nested Lists and Maps
            // handled by PropertyBag.fromJava.
            values.add(PropertyBag.fromJava(value));
        }
    }

    public Object get(int index) {
        return values.get(index);
    }

    /**
     * length and size return the same count.
     */
    public int length() {
        return values.size();
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        // Commas go only between elements, so an empty array writes [].
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            PropertyBag.appendValue(sb, values.get(i));
        }
        return sb.append(']').toString();
    }
}
