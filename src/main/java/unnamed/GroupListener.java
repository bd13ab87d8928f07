package unnamed;

import com.dorvelio.bean.GroupBean;

/**
 * Notified when a circle row is tapped or its follow toggle changes.
 */
public interface GroupListener {
    public void onGroupClicked(GroupBean group);
    
    public void onGroupFollowToggled(GroupBean group);
}
