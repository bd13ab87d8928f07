package unnamed;

import com.dorvelio.bean.GroupBean;

/** Posted on the EventBus when the user has followed a circle; the circle lists update from it. */
public class GroupFollowEvent {

    /**
     * The followed circle as posted; every subscriber gets this same instance.
     */
    public final GroupBean group;

    public GroupFollowEvent(GroupBean group) {
        this.group = group;
    }
}
