package unnamed;

/** Callbacks of the super-praise loader. */
public class PraiseEvents {

    private PraiseEvents() {
    }

    /**
     * Exactly one of these methods is called per load.
     */
    public interface OnPraiseChangeListener {
        void onPraiseLoaded(ApiResult result);

        void onPraiseFailed(String message);
    }
}
