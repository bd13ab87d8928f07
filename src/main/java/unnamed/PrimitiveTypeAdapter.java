/*
 * Converts a parsed value or its text into a boxed boolean, char or number. Every numeric target
 * is read through one BigDecimal and then narrowed from it.
 */
package unnamed;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads numbers, booleans and characters, from parsed numbers or from their text.
 */
public final class PrimitiveTypeAdapter implements Serializer {

    @Override
    public boolean supports(Class<?> type) {
        // Boxing lets int.class and Integer.class pass the same checks. Abstract Number is
        // refused, as deserialize() has no branch for it.
        Class<?> boxed = TypeUtils.box(type);
        return boxed == Boolean.class || boxed == Character.class
                || (Number.class.isAssignableFrom(boxed) && boxed != Number.class);
    }

    @Override
    public Object deserialize(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Class<?> target = TypeUtils.box(TypeUtils.getRawType(type));
        String text = value.toString().trim();
        if (target == Boolean.class) {
            // A parsed number is true when its int value is non-zero. Text is true only for "true"
            // in any case.
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            return Boolean.valueOf(text);
        }
        if (target == Character.class) {
            return text.length() == 0 ? null : text.charAt(0);
        }
        // Text that is no number, such as an empty string, throws NumberFormatException. Narrowing
        // drops the fraction, so "2.9" gives Integer 2.
        BigDecimal number = value instanceof Number && !(value instanceof BigDecimal)
                ? new BigDecimal(value.toString()) : new BigDecimal(text);
        if (target == Integer.class) {
            return number.intValue();
        }
        if (target == Long.class) {
            return number.longValue();
        }
        if (target == Double.class) {
            return number.doubleValue();
        }
        if (target == Float.class) {
            return number.floatValue();
        }
        if (target == Short.class) {
            return number.shortValue();
        }
        if (target == Byte.class) {
            return number.byteValue();
        }
        if (target == BigInteger.class) {
            return number.toBigInteger();
        }
        if (target == BigDecimal.class) {
            return number;
        }
        return null;
    }
}
