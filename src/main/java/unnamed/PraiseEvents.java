package unnamed;

/** Callbacks of the super-praise loader. */
public class PraiseEvents {

    private PraiseEvents() {
    }

    public interface OnPraiseChangeListener {
        void onPraiseLoaded(TypedValue2 result);

        void onPraiseFailed(String message);
    }
}
