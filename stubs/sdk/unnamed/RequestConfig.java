package unnamed;

/**
 * Stand-in for outside code: the display settings of a {@link Toaster} message (how long it stays).
 */
public class RequestConfig {
    public static final int DEFAULT_DURATION = 3000;

    /** Milliseconds the message stays on screen. */
    public final int durationMs;

    private RequestConfig(int durationMs) {
        this.durationMs = durationMs;
    }

    public static class RequestConfigBuilder {
        private int durationMs = DEFAULT_DURATION;

        /** Sets how long the message stays, in milliseconds (BaseActivity passes 3000). */
        public RequestConfigBuilder setConfigType(int durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(durationMs);
        }
    }
}
