package unnamed;

/**
 * Stand-in for outside code: the look of {@link Toaster} messages.
 */
public class ToastConstants {
    /** Background colour of an error message bar. */
    public static final int DEFAULT_STYLE = 0xE6FF4444;

    private ToastConstants() {
    }
}
