package unnamed;

/**
 * Checks a single string value.
 */
public interface StringValidator {

    /**
     * Validate.
     * 
     * @return true, if successful
     */
    public boolean validate(String value);

}
