package unnamed;

import com.dorvelio.bean.GroupBean;

/**
 * Notified when a group is added or removed.
 */
public interface GroupListener {
    public void onGroupAdded(GroupBean group);
    
    public void onGroupRemoved(GroupBean group);
}
