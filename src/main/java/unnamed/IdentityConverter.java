/*
 * Converter and serializer that returns its input unchanged in both directions. Which classes it
 * accepts is decided by TypeUtils.isSupported.
 */
package unnamed;

import java.lang.reflect.Type;

public final class IdentityConverter implements Serializer, Converter {
    @Override
    public final Object convert(Object source) {
        return source;
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        return value;
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return TypeUtils.isSupported(clazz);
    }
}
