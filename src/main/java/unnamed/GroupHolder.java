/*
 * Holds one GroupBean in a public field that callers may replace.
 */
package unnamed;

import com.dorvelio.bean.GroupBean;

public class GroupHolder {
	public GroupBean group;
	public GroupHolder(GroupBean group) {
		super();
		this.group = group;
	}
	
}
