package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Type helpers for the JSON serializer.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /** The class behind a (possibly generic) type; a type variable gives its first bound. */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawType(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
            // An empty array only yields the array class: List<String>[] gives List[].class.
            return Array.newInstance(component, 0).getClass();
        }
        if (type instanceof WildcardType) {
            // The upper bound is used: "? extends Number" gives Number, "? super T" gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // Only the first bound counts: <T extends Number & Comparable> gives Number.
            return bounds.length > 0 ? getRawType(bounds[0]) : Object.class;
        }
        // Any other Type implementation falls back to Object.
        return Object.class;
    }

    /** Primitives, their wrappers and strings: values JSON writes as they are. */
    public static boolean isSimpleType(Class<?> type) {
        return type.isPrimitive()
                || type == String.class
                || type == Boolean.class
                || type == Character.class
                || Number.class.isAssignableFrom(type);
    }

    /** Values that are already in parsed-JSON form: simple values, PropertyBag and JsonArray. */
    public static boolean isSupported(Class<?> type) {
        return isSimpleType(type) || type == PropertyBag.class || type == JsonArray.class;
    }

    /** The wrapper class of a primitive type; other classes unchanged. */
    static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        // Only void.class is left, since every other primitive is matched above.
        return Void.class;
    }
}
