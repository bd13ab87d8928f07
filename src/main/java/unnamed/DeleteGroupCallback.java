/*
 * Callback for deleting a group whose name matches the current user's uid; if the delete fails, it
 * tries quitting the same group instead.
 */
package unnamed;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

class DeleteGroupCallback implements TIMCallBack {
    final GroupListCallback owner;
    final String groupId;

    DeleteGroupCallback(GroupListCallback owner, String groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    @Override
    public void onError(int code, String desc) {
        TIMGroupManager.getInstance().quitGroup(groupId, new QuitFallbackCallback(this));
    }

    @Override
    public void onSuccess() {
    }
}
