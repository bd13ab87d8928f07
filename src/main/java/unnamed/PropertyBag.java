package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object for the serializer: parsed from text, or built from a map of JSON-compatible
 * values. Nested objects are PropertyBags and nested arrays JsonArrays; toString() writes JSON.
 */
public final class PropertyBag {
    /**
     * LinkedHashMap keeps keys in the order they were added, and toString writes them in that
     * order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Parses a JSON object text. */
    public PropertyBag(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Goes through fromParsed: JSON null becomes null, nested values are wrapped, and
                // whole numbers become Long.
                values.put(key, fromParsed(object.opt(key)));
            }
        } catch (JSONException e) {
            // Any text that is not an object, such as an array or malformed JSON, ends up here
            // with the text in the message.
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
    }

    /** Wraps a map whose values are JSON-compatible (simple values, Lists, Maps). */
    public PropertyBag(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys become text through String.valueOf, so a null key becomes "null". Keys 1 and
            // "1" collide, and the later value wins.
            values.put(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
        }
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    /**
     * The value as text: a string's content, a number or boolean as written, a nested object or
     * array as JSON; null for JSON null or a missing name.
     */
    public String get(String name) {
        Object value = values.get(name);
        // A stored JSON null and a missing name both give null; has() tells them apart.
        return value == null ? null : value.toString();
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        // first keeps the comma from coming before the first entry.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(quote(entry.getKey())).append(':');
            appendValue(sb, entry.getValue());
        }
        return sb.append('}').toString();
    }

    /** A JSON string literal (with the quotes) for the text. */
    public static String quote(String text) {
        // A null text becomes the bare JSON null, without quotes.
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /** Writes one JSON-compatible value. */
    static void appendValue(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // JSON has no NaN or Infinity, so those are written as strings, for example "NaN".
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append(quote(value.toString()));
            } else {
                sb.append(value.toString());
            }
        } else if (value instanceof PropertyBag || value instanceof JsonArray) {
            sb.append(value.toString());
        } else if (value instanceof Map || value instanceof Collection) {
            // Raw Java maps and collections are wrapped on the fly so that they still nest as
            // JSON.
            sb.append(fromJava(value).toString());
        } else {
            // Any other object is written as its toString() in quotes.
            sb.append(quote(value.toString()));
        }
    }

    /** A value from org.json in the serializer's form. */
    static Object fromParsed(Object value) {
        // JSON null and a missing value both become Java null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            // The nested object is parsed a second time from its text.
            return new PropertyBag(value.toString());
        }
        if (value instanceof JSONArray) {
            return new JsonArray(value.toString());
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            // All integral sizes become Long, so an int field reads back as a Long; other numbers
            // stay as parsed.
            return ((Number) value).longValue();
        }
        return value;
    }

    /** A JSON-compatible Java value with its maps and collections wrapped. */
    static Object fromJava(Object value) {
        // Only Maps and Collections are wrapped; every other value passes through as it is.
        if (value instanceof Map) {
            return new PropertyBag((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JsonArray((Collection<?>) value);
        }
        return value;
    }
}
