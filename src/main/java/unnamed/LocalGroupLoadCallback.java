package unnamed;

import com.dorvelio.activitys.group.PrivateGroupListActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;

import java.util.List;

/**
 * Hands the locally stored private circles to a circle list as one complete page (type 2, last
 * id -1).
 */
public class LocalGroupLoadCallback {

    private final PrivateGroupListActivity activity;
    private final ListLoadingView<GroupPage> view;

    public LocalGroupLoadCallback(PrivateGroupListActivity activity) {
        this.activity = activity;
        // Takes the list view from the activity, so both constructors feed a ListLoadingView.
        this.view = PrivateGroupListActivity.getCallback(activity);
    }

    public LocalGroupLoadCallback(ListLoadingView<GroupPage> view) {
        this.activity = null;
        this.view = view;
    }

    /** Runs off the main thread. */
    @SuppressWarnings("unchecked")
    List<GroupBean> query() {
        if (activity != null) {
            return PrivateGroupListActivity.getLocalGroups(activity);
        }
        // Without an activity, reads the store for the logged-in user directly, which needs a user
        // to be logged in.
        return GroupLocalLoader.query(GuangQuanApplication.getInstance().getContentResolver(),
                UserSession.getUser().getUid());
    }

    /**
     * Touches the view, so it must run on the main thread, unlike query.
     */
    void onLoaded(List<GroupBean> groups) {
        GroupPage page = new GroupPage();
        page.type = 2;
        // -1 marks the page as complete, so no further page follows.
        page.lastId = -1;
        page.groups = groups;
        // Loading and refreshing stop before the page is added.
        view.setLoading(false);
        view.setRefreshing(false);
        view.prepend(page);
    }
}
