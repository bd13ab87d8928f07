/*
 * Callback for quitting a group not named after the current user; if quitting fails, it asks to
 * delete the same group, with DeleteFallbackCallback receiving that result.
 */
package unnamed;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

class QuitStaleGroupCallback implements TIMCallBack {
    final GroupListCallback owner;
    final String groupId;

    QuitStaleGroupCallback(GroupListCallback owner, String groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    @Override
    public void onError(int code, String desc) {
        TIMGroupManager.getInstance().deleteGroup(groupId, new DeleteFallbackCallback(this));
    }

    @Override
    public void onSuccess() {
    }
}
