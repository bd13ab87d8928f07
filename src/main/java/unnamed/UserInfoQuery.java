package unnamed;

import android.content.ContentResolver;

/**
 * A friend row (table contract) to save or the columns to change in one. remark is the index
 * letter of the nickname (first_letter); queryType is the relation to set.
 */
public class UserInfoQuery extends DbRecord {

    public void setUid(long uid) {
        values.put("uid", uid);
    }

    public void setOwnerUid(long ownerUid) {
        values.put("owner_uid", ownerUid);
    }

    public void setNickname(String nickname) {
        values.put("nickname", nickname);
    }

    public void setAvatarSmall(String avatar) {
        values.put("avatar", avatar);
    }

    public void setIntro(String intro) {
        values.put("intro", intro);
    }

    public void setRemark(String firstLetter) {
        values.put("first_letter", firstLetter);
    }

    public void setRelation(int relation) {
        values.put("relation", relation);
    }

    /**
     * A null relation is stored as a null column value.
     */
    public void setRelation(Integer relation) {
        values.put("relation", relation);
    }

    /**
     * This writes the same "relation" column as setRelation, so whichever is called last wins.
     */
    public void setQueryType(Integer relation) {
        values.put("relation", relation);
    }

    public void save(ContentResolver resolver) {
        // Only the columns put so far are inserted.
        resolver.insert(ContactContract.userUri, values);
    }

    /** number of rows changed */
    public int update(ContentResolver resolver, ContactQueryBuilder where) {
        // where must not be null.
        return resolver.update(ContactContract.userUri, values, where.getSelection(), where.getSelectionArgs());
    }
}
