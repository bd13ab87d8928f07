package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a map as a JSON object: keys as text, values converted in turn (null values are kept).
 */
public final class MapConverter implements Converter {

    @Override
    public boolean supports(Class<?> type) {
        // Any Map implementation qualifies.
        return Map.class.isAssignableFrom(type);
    }

    @Override
    public Object convert(Object value) {
        // LinkedHashMap keeps the source order. Keys 1 and "1" both become "1", and the later
        // entry wins.
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            result.put(String.valueOf(entry.getKey()), JsonSerializer.toJsonCompatible(entry.getValue()));
        }
        return result;
    }
}
