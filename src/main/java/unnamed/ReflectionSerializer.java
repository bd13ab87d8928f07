/*
 * Converts objects to and from field-name maps by reflection. convert walks from the runtime class
 * up to Object, reads each declared field including private ones, and stores non-null
 * JSON-compatible values in a TreeMap, so the keys come out sorted. deserialize reverses this for
 * a PropertyBag: it instantiates the target class, then sets every declared field up the hierarchy
 * that has a same-named entry, converting each value with JsonConverter.fromJson using the field's
 * generic type. Reflection failures propagate unwrapped through sneakyThrow.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

public final class ReflectionSerializer implements Serializer, Converter
{

    @Override
    public final boolean supports(final Class<?> type)
    {
        // Accepts every type, so any object is routed here.
        return true;
    }

    @Override
    public final Object convert(final Object source)
    {
        // A subclass field and a superclass field with the same name share one key; the subclass
        // is visited first, so a non-null superclass value overwrites it.
        final Map<String, Object> map = new TreeMap<String, Object>();
        Class<?> type = source.getClass();
        Field[] fields = type.getDeclaredFields();
        while (!type.equals(Object.class))
        {
            if (fields != null && fields.length > 0)
            {
                for (final Field field : fields)
                {
                    final Object converted;
                    // "this$0" is the synthetic field an inner class uses to reference its
                    // enclosing instance; skipping it keeps the outer object out of the map.
                    if (field != null && source != null && !"this$0".equals(field.getName()))
                    {
                        boolean accessible = field.isAccessible();
                        field.setAccessible(true);
                        Object value = null;
                        try
                        {
                            value = field.get(source);

                            if (value != null)
                            {
                                field.setAccessible(accessible);
                                converted = JsonSerializer.toJsonCompatible(value);
                            }
                            else
                            {
                                converted = null;
                            }
                        }
                        catch (IllegalAccessException e)
                        {
                            throw sneakyThrow(e);
                        }
                    }
                    else
                    {
                        converted = null;
                    }
                    // Null values and skipped fields produce no key, so an absent key stands for
                    // null.
                    if (converted != null)
                    {
                        map.put(field.getName(), converted);
                    }
                }
            }
            type = type.getSuperclass();
            fields = type.getDeclaredFields();
        }
        return map;
    }

    @Override
    public final Object deserialize(final Object map, final java.lang.reflect.Type type)
    {
        // Exact class comparison: any other input, including a PropertyBag subclass, yields null.
        if (map.getClass().equals(PropertyBag.class))
        {
            final PropertyBag map2 = (PropertyBag)map;
            Class<?> classType = (Class<?>)type;
            Object obj = null;
            try
            {
                // Requires an accessible no-argument constructor; any failure is rethrown
                // unchecked.
                obj = classType.newInstance();
            }
            catch (Exception ex)
            {
                throw sneakyThrow(ex);
            }
            while (!classType.equals(Object.class))
            {
                final Field[] fields = classType.getDeclaredFields();
                if (fields != null && fields.length > 0)
                {
                    for (final Field field : fields)
                    {
                        String name = field.getName();
                        java.lang.reflect.Type fieldType = field.getGenericType();
                        // Fields with no entry in the bag keep whatever value the constructor gave
                        // them.
                        if (map2.has(name))
                        {
                            try
                            {
                                field.setAccessible(true);
                                field.set(obj, JsonConverter.fromJson(map2.get(name), fieldType));
                            }
                            catch (Exception ex)
                            {
                                throw sneakyThrow(ex);
                            }
                        }
                    }
                }
                classType = classType.getSuperclass();
            }
            return obj;
        }
        return null;
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original checked exception is thrown as is;
        // the RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
