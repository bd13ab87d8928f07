package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.fragments.PrivateGroupAllFragment;

/**
 * End of the private circles download (the rows go to the gqgroup table, which the panel's loader
 * watches): allows the next download.
 */
public class ContractLoadCallback extends ApiCallback<ApiResult> {

    final PrivateGroupAllFragment fragment;

    public ContractLoadCallback(PrivateGroupAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiResult result) {
        // The task is cleared first on both paths, so a failed or rejected download never blocks
        // the next one.
        PrivateGroupAllFragment.setContactLoadTask(fragment, null);
        // A null result counts as done without a log. Only codes other than 200 are logged.
        if (result != null && result.code != 200) {
            Logger.log("private circles: " + result.message);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PrivateGroupAllFragment.setContactLoadTask(fragment, null);
    }
}
