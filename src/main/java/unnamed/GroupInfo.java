/*
 * Public-field group record with a nested GroupMember type for each member's id, role, join time,
 * status, nickname and level.
 */
package unnamed;

import java.util.List;

public class GroupInfo {

	public long id;

	public int type;

	public String name;

	public String notice;

	public String description;

	public String avatar;

	public List<GroupMember> members;

	public static class GroupMember {

		public long userId;

		public int role;

		public int joinTime;

		public int status;

		public String nickname;

		public int level;
	}
}
