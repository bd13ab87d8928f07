package unnamed;

/**
 * Writes strings, numbers, booleans and characters as they are.
 */
public final class PrimitiveConverter implements Converter {

    @Override
    public boolean supports(Class<?> type) {
        return TypeUtils.isSimpleType(type);
    }

    @Override
    public Object convert(Object value) {
        // The value is returned unchanged. supports decides which types reach this method.
        return value;
    }
}
