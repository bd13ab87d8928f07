/*
 * Each setter stores one gqgroup column in the inherited values under that column's name. save
 * inserts whatever has been set through the provider at PrivateGroupContract.groupUri.
 */
package unnamed;

import android.content.ContentResolver;

/** A private circle row (table gqgroup) to save; sortKey is the index letter of the name. */
public class GroupInfoValues extends DbRecord {

    public void setGroupId(long gid) {
        values.put("gid", gid);
    }

    public void setOwnerUid(long ownerUid) {
        values.put("owner_uid", ownerUid);
    }

    public void setName(String name) {
        values.put("q_name", name);
    }

    /**
     * Writes the avatar column, which GroupLocalLoader.fromCursor reads back into both avatar and
     * avatarS.
     */
    public void setAvatarS(String avatar) {
        values.put("avatar", avatar);
    }

    public void setIntro(String intro) {
        values.put("intro", intro);
    }

    public void setFollow(int follow) {
        values.put("follow", follow);
    }

    public void setStatus(int status) {
        values.put("status", status);
    }

    public void setType(int type) {
        values.put("type", type);
    }

    public void setUpdateTime(long updateTime) {
        values.put("update_time", updateTime);
    }

    /**
     * GroupLocalLoader.query orders circles by this column.
     */
    public void setSortKey(String firstLetter) {
        values.put("first_letter", firstLetter);
    }

    /**
     * Inserts only the columns set so far; columns never set are left out of the row.
     */
    public void save(ContentResolver resolver) {
        resolver.insert(PrivateGroupContract.groupUri, values);
    }
}
