package unnamed;

/**
 * Turns a Java value into a JSON-compatible one (a simple value, a List or a Map). JsonSerializer
 * asks each registered one in turn.
 */
public interface Converter {

    /** Whether this one converts values of the class. */
    boolean supports(Class<?> type);

    /** The JSON-compatible value, or null to let the next converter try. */
    Object convert(Object value);
}
