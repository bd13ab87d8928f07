package unnamed;

import java.lang.reflect.Type;

/**
 * Reads a parsed JSON value (PropertyBag, JsonArray or the text of a plain value) back into a
 * Java value of the requested type. JsonConverter asks each registered one in turn.
 */
public interface Serializer {

    /** Whether this one reads values of the raw type. */
    boolean supports(Class<?> type);

    /** The value as the given type, or null to let the next serializer try. */
    Object deserialize(Object value, Type type);
}
