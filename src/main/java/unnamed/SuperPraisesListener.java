package unnamed;

import com.dorvelio.activitys.SuperPraisesActivity;

/** Stops the title progress of the first load and hands the outcome to the screen. */
public class SuperPraisesListener implements PraiseEvents.OnPraiseChangeListener {

    final SuperPraisesActivity activity;

    public SuperPraisesListener(SuperPraisesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPraiseLoaded(ApiResult result) {
        // Progress is hidden on both outcomes before the screen sees them; PraiseApi.TAG is passed
        // as the request tag.
        SuperPraisesActivity.getTitleBar(activity).hideProgress();
        activity.onSuc(PraiseApi.TAG, result);
    }

    @Override
    public void onPraiseFailed(String message) {
        SuperPraisesActivity.getTitleBar(activity).hideProgress();
        activity.onErr(PraiseApi.TAG, message);
    }
}
