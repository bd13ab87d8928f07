package unnamed;

import java.lang.reflect.Type;

/**
 * Reads string values: the value's text (a nested object or array gives its JSON).
 */
public final class StringTypeAdapter implements Serializer {

    @Override
    public boolean supports(Class<?> type) {
        // CharSequence targets also get a String, which is assignable to them.
        return type == String.class || type == CharSequence.class;
    }

    @Override
    public Object deserialize(Object value, Type type) {
        return value == null ? null : value.toString();
    }
}
