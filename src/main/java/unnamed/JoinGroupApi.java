/*
 * Nested requests: the circle info is fetched only after the follow succeeds, and it is then
 * stored and announced with GroupFollowEvent. A failed follow shows its error text on the
 * activity.
 */
package unnamed;

import com.dorvelio.activitys.InputCipherActivity;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.message.AllInfoFactory;

import de.greenrobot.event.EventBus;

/**
 * Joins the circle the passcode showed: follows it (group/follow.htm, GroupFollowRequest), keeps
 * it in the local circle table and tells the circle lists.
 */
public class JoinGroupApi {

    private JoinGroupApi() {
    }

    public static void request(final InputCipherActivity activity, final Long groupId) {
        GroupFollowRequest.request(new ResultCallback<String>() {
            @Override
            public void onSuc(String key, ApiResult data) {
                GroupInfoRequest.request(new ResultCallback<GroupBean>() {
                    @Override
                    public void onSuc(GroupBean loaded, ApiResult result) {
                        // A null circle is neither stored nor announced.
                        if (loaded != null) {
                            AllInfoFactory.INSTANCE.insertGroupInfo(loaded);
                            EventBus.getDefault().post(new GroupFollowEvent(loaded));
                        }
                    }

                    @Override
                    public void onErr(GroupBean loaded, String errorText) {
                    }
                }, groupId);
                // Runs as soon as the info request is issued, without waiting for its answer.
                activity.resetInput();
            }

            @Override
            public void onErr(String key, String errorText) {
                activity.showFailure(errorText);
            }
        }, groupId, 1);
    }
}
