/*
 * Clears out the groups returned by a group-list request. Each group whose name equals the current
 * user's uid string is deleted, and every other group is quit. A failed delete falls back to
 * quitting, and a failed quit falls back to deleting. A null or empty list, or a request error,
 * does nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class GroupListCallback implements TIMValueCallBack {
    final LiveStreamingActivity activity;

    public GroupListCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        handleGroups((List<TIMGroupBaseInfo>) data);
    }
    @Override
    public void onError(int code, String desc) {
    }

    public void handleGroups(List<TIMGroupBaseInfo> data) {
        if (data != null && data.size() > 0) {
            for (TIMGroupBaseInfo info : data) {
                final String groupId = info.getGroupId();
                if (TextUtils.equals(info.getGroupName(), UserSession.getUser().getUidString())) {
                    TIMGroupManager.getInstance().deleteGroup(groupId, new DeleteGroupCallback(this, groupId));
                    continue;
                }
                TIMGroupManager.getInstance().quitGroup(groupId, new QuitStaleGroupCallback(this, groupId));

            }
        }
    }
}
