/*
 * Converts between Java collections and JSON arrays. convert turns any Iterable into an ArrayList
 * of JSON-compatible values. deserialize builds a collection of the requested type from a
 * JsonArray and converts each element to the first type argument. createCollection picks the
 * concrete container from the raw target type, and supports accepts every Collection subtype.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionTypeAdapter implements Serializer, Converter {

    /**
     * Checks run in order and the first match wins. A target declared as Collection or Set gets a
     * HashSet and a SortedSet gets a TreeSet. A List gets an ArrayList, since List is not
     * assignable from any of the set classes. Other concrete types, such as LinkedList, are built
     * through their no-argument constructor, and any failure there becomes an
     * IllegalArgumentException.
     */
    private static Collection<Object> createCollection(Class<?> rawType, Type mergedType) {
        Collection<Object> collection = null;
        if (rawType == AbstractCollection.class) {
            collection = new ArrayList<>();
        } else if (rawType.isAssignableFrom(HashSet.class)) {
            collection = new HashSet<>();
        } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<>();
        } else if (rawType.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet<>();
        } else if (rawType.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<>();
        } else if (rawType.isAssignableFrom(EnumSet.class)) {
            // An EnumSet has to know its element class, so that class is read from the first type
            // argument of the target type.
            Type elementType = (mergedType instanceof ParameterizedType) ? ((ParameterizedType) mergedType).getActualTypeArguments()[0] : Object.class;
            collection = (Collection<Object>) EnumSet.noneOf((Class) elementType);
        } else {
            try {
                collection = (Collection<Object>) rawType.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + rawType.getName());
            }
        }
        return collection;
    }

    @Override
    public final Object convert(Object obj) {
        List<Object> list = new ArrayList<>();
        // Sets come out as a list too, with elements in the set's iteration order.
        for (Object o : (Iterable<?>) obj) {
            list.add(JsonSerializer.toJsonCompatible(o));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object deserialize(Object obj, Type mergedType) {
        Class<?> clazz = obj.getClass();
        // This is an exact class match, so an instance of a JsonArray subclass returns null
        // instead of being read.
        if (!clazz.equals(JsonArray.class)) {
            return null;
        }
        Class<?> rawType = TypeUtils.getRawType(mergedType);

        JsonArray array = (JsonArray) obj;
        Collection<Object> c = createCollection(rawType, mergedType);

        if (mergedType instanceof ParameterizedType) {
            // The first type argument drives the conversion of every element; for example,
            // List<Long> converts each array item with Long.
            Type type = ((ParameterizedType) mergedType).getActualTypeArguments()[0];
            for (int i = 0; i < array.size(); i++) {
                c.add(JsonConverter.fromObject(array.get(i), type));
            }
        } else {
            // A raw target type is rejected only after createCollection has already built the
            // container.
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        return c;
    }

    @Override
    public final boolean supports(Class<?> rawType) {
        return Collection.class.isAssignableFrom(rawType);
    }

}
