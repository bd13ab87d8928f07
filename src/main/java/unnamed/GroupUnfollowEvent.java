package unnamed;

import com.dorvelio.bean.GroupBean;

/** Posted on the EventBus when the user has unfollowed a circle; the circle lists update from it. */
public class GroupUnfollowEvent {

    /**
     * Set once; the event carries only this circle.
     */
    public final GroupBean group;

    public GroupUnfollowEvent(GroupBean group) {
        this.group = group;
    }
}
