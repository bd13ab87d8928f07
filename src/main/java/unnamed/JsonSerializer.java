/*
 * Turns an arbitrary object into a JSON string in two stages. It first reduces the object to a
 * JSON-compatible form through an ordered list of converters, then renders that form.
 * toJsonCompatible tries converters in registration order, so earlier ones take precedence and
 * ReflectionSerializer, being last, is the fallback. toJsonString then quotes simple values or
 * wraps collections and maps in JsonArray or PropertyBag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JsonSerializer {
    /**
     * This list order is the priority order used by toJsonCompatible, so inserting a converter
     * earlier changes which one wins.
     */
    private static List<Converter> serializers = new ArrayList<>();

    static {
        serializers.add(new PrimitiveConverter());
        serializers.add(new EnumConverter());
        serializers.add(new DateTypeAdapter());
        serializers.add(new MapConverter());
        serializers.add(new CollectionTypeAdapter());
        serializers.add(new ArrayTypeAdapter());
        serializers.add(new ReflectionSerializer());
    }



    public static String toJsonString(Object nullableObj) {
        // Null input yields a Java null, not the JSON text null.
        if (nullableObj == null) return null;

        Object cur = toJsonCompatible(nullableObj);

        // A simple converted value is rendered by passing its toString() form through
        // PropertyBag.quote.
        if (TypeUtils.isSimpleType(cur.getClass()))
            return PropertyBag.quote(cur.toString());

        if (Collection.class.isAssignableFrom(cur.getClass())) {
            return new JsonArray((List<?>) cur).toString();
        } else if (Map.class.isAssignableFrom(cur.getClass())) {
            return new PropertyBag((Map) cur).toString();
        } else {
            throw new IllegalArgumentException("Unsupported Class : " + cur.getClass());
        }
    }

    public static Object toJsonCompatible(Object nullableObj){
        if (nullableObj == null) return null;

        // the first converter that supports the class and yields a non-null value wins
        for (Converter serializer : serializers) {
            if (serializer.supports(nullableObj.getClass())) {
                Object result = serializer.convert(nullableObj);
                if (result != null) return result;
            }
        }
        // Reached when no converter supports the class or every supporting one returned null.
        throw new IllegalArgumentException("Unsupported Class : " + nullableObj.getClass());
    }
}
