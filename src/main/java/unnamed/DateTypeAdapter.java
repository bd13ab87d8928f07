/*
 * Maps Date values to and from epoch-millisecond Longs: supports accepts Date and its subclasses,
 * deserialize wraps a Long in a new Date, and convert returns getTime().
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateTypeAdapter implements Serializer, Converter {
    @Override
    public final boolean supports(Class<?> type) {
        return Date.class.isAssignableFrom(type);
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        return new Date((Long) value);
    }

    @Override
    public final Object convert(Object value) {
        return ((Date) value).getTime();
    }
}
