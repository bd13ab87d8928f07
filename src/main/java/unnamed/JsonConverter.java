/*
 * Turns JSON text, or an already parsed value, into an object of a requested Type by offering it
 * to an ordered list of Serializer converters. fromJson picks a wrapper from the trimmed text's
 * first and last characters, and fromObject then walks the list.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {
    /**
     * Order matters: the first converter that supports the raw type and returns non-null wins, and
     * ReflectionSerializer is tried last.
     */
    static List<Serializer> converters;

    static {
        converters = new ArrayList<Serializer>();
        converters.add(new StringTypeAdapter());
        converters.add(new EnumConverter());
        converters.add(new DateTypeAdapter());
        converters.add(new PrimitiveTypeAdapter());
        converters.add(new SetDeserializer());

        converters.add(new CollectionTypeAdapter());
        converters.add(new ArrayTypeAdapter());
        converters.add(new ReflectionSerializer());
    }

    public final static <T> T fromObject(Object json, Type type) {
        Object result = null;
        for (Serializer c : converters) {
            if (c.supports(TypeUtils.getRawType(type))) {
                result = c.deserialize(json, type);
                // A supporting converter that returns null lets later ones try; if none produce a
                // value, the result is null.
                if (result != null) {
                    break;
                }
            }
        }
        return (T) result;
    }

    public final static Object fromJson(String json, Type type) {
        Object result = null;

        // Null or empty text returns null without reaching any converter; " [1] " is trimmed to
        // "[1]" and parsed as a JsonArray.
        if (json != null && json.length() != 0) {
            json = json.trim();
            if (json.startsWith("[") && json.endsWith("]")) {
                JsonArray array = new JsonArray(json);
                result = fromObject(array, type);
            } else if (json.startsWith("{") && json.endsWith("}")) {
                PropertyBag bag = new PropertyBag(json);
                result = fromObject(bag, type);
            } else {
                //someth else other than json
                result = fromObject(json, type);
            }
        }
        return result;
    }
}
