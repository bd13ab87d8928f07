/*
 * Converts a JsonArray into a HashSet, turning each element into the set's element type via
 * JsonConverter. supports accepts every Set type.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public final class SetDeserializer implements Serializer {
    @Override
    @SuppressWarnings("unchecked")
    public final Object deserialize(final Object value, final Type type) {
        final Set s;

        // Exact class match, so any value whose class is not JsonArray itself yields null rather
        // than an empty set.
        if (value.getClass().equals(JsonArray.class)) {
            final JsonArray array = (JsonArray) value;
            s = new HashSet();

            // Element type is the first type argument, so Set<String> gives String; a raw Set
            // falls back to Object.
            final Type parameterizedType = type instanceof ParameterizedType ? ((ParameterizedType) type)
                    .getActualTypeArguments()[0] : Object.class;

            for (int i = 0; i < array.size(); i++) {
                // Equal converted elements collapse into one entry in the HashSet.
                s.add(JsonConverter.fromObject(array.get(i), parameterizedType));
            }
        } else {
            s = null;
        }

        return s;
    }

    @Override
    public final boolean supports(final Class<?> type) {
        return Set.class.isAssignableFrom(type);
    }
}
