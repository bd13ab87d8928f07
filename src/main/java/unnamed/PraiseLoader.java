package unnamed;

import com.dorvelio.activitys.SuperPraisesActivity;

/** First load of the super-praise screen; the outcome goes to the given listener. */
public class PraiseLoader {

    public PraiseLoader() {
    }

    /**
     * Status 200 goes to onPraiseLoaded. Anything else goes to onPraiseFailed, with the server's
     * msg or the network-error text.
     */
    public static void load(SuperPraisesActivity activity, final PraiseEvents.OnPraiseChangeListener listener) {
        PraiseApi.request(new ResultCallback<Integer>() {
            @Override
            public void onSuc(Integer request, ApiResult data) {
                listener.onPraiseLoaded(data);
            }

            @Override
            public void onErr(Integer request, String errorText) {
                listener.onPraiseFailed(errorText);
            }
        });
    }
}
