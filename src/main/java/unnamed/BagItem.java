package unnamed;

/**
 * One backpack entry (root/bag/baglist "bagInfos", also the prop inside a gift box reward):
 * props id, count, name and type, images, description, whether it can be used, and for mounts
 * the expiry, the in-use flag and the custom name. isNew marks an item just obtained.
 */
public class BagItem {
    /** Props id ("pid"), the id the bag requests take. */
    public long id;
    /** How many the user holds ("num"). */
    public int count;
    /** "propsName" */
    public String name;
    /** "propsType"; 3 is a mount. */
    public int type;
    /** "propsTypeName" */
    public String typeName;
    /** Display order, higher first ("sort"). */
    public int sort;
    /**
     * Grid image; empty slots (id 0 or below) show none.
     */
    public String imageUrl;
    public String detailImageUrl;
    public String desc;
    /** "canUse", non-zero when the item can be used from the backpack. */
    public int canUse;
    /** ext.endTime: when the item expires. */
    public long endTime;
    /** ext.isUse: non-zero while the mount is in use. */
    public int inUse;
    /** ext.nickname: the name the user gave the mount. */
    public String customName;
    /**
     * Drives the new badge in BackpackAdapter, shown only for non-empty slots.
     */
    public boolean isNew;
}
