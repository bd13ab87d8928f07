/*
 * Maps enum constants to their name strings and back, and claims any class that is an enum type.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * Converts enum constants to and from their names.
 */
public final class EnumConverter implements Serializer, Converter {

    @Override
    public final Object convert(final Object original) {
        final Enum<?> originalEnum = ((Enum<?>) original);
        return originalEnum.name();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Object deserialize(final Object serialized, final Type requestedType) {
        // Enum.valueOf throws if the text matches no constant of the requested enum class.
        return Enum.valueOf(((Class) requestedType), serialized.toString());
    }

    @Override
    public final boolean supports(final Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

}
