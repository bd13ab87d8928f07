/*
 * Orders GroupInfo.GroupMember objects ascending by their status field, which PropsListRequest
 * fills from each sale's sort key.
 */
package unnamed;

import java.util.Comparator;

class SaleSortComparator implements Comparator{
	final PropsListRequest owner;
	
	SaleSortComparator(PropsListRequest owner){
		this.owner = owner;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		// This is a raw Comparator, so any argument that is not a GroupMember throws
		// ClassCastException.
		return this.compareBySort((GroupInfo.GroupMember)lhs, (GroupInfo.GroupMember)rhs);
	}
	

    public int compareBySort(GroupInfo.GroupMember lhs, GroupInfo.GroupMember rhs) {
    	return lhs.status - rhs.status;
    }
}
