package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.bean.GroupBean;

/** A circle screen: opens and follows circles, and takes the pages its feed task loads. */
public interface GroupOpListener {
    void onOpenGroup(GroupBean group);

    void onFollowGroup(GroupBean group);

    /**
     * type tells which request the page or error belongs to.
     */
    void onListLoaded(ApiAction type, ApiResult result);

    void onListError(ApiAction type, VolleyError error);
}
