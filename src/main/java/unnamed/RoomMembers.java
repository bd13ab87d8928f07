/*
 * A room's SimpleUser member list together with its host LiveRoom.
 */
package unnamed;

import java.util.List;

public class RoomMembers {
	public List<SimpleUser> members;
	public LiveRoom host;
}
