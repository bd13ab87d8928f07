package unnamed;

/**
 * The wrapped exception.
 */
public class WrappedException extends bolts.UnobservedTaskException {

    /**
     * Instantiates a new wrapped exception.
     * 
     * @param cause
     *            the cause
     */
    public WrappedException(Throwable cause) {
        // Keeps the given throwable as the cause.
        super(cause);
    }

}
