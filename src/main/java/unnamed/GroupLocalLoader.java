/*
 * load queues the callback's own query behind AllInfoFactory's pending writes, then posts the list
 * it returns to a Handler on the main looper. query therefore runs after those writes, and
 * onLoaded runs on the main thread. query and fromCursor are the static pieces a callback can use:
 * query selects one owner's rows, and fromCursor maps each row to a GroupBean.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.message.AllInfoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signed-in user's private circles from the local gqgroup table off the main thread and
 * hands them back on it. The read runs behind the circle rows AllInfoFactory is still storing.
 */
public class GroupLocalLoader {

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one instance.
     */
    private static GroupLocalLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized GroupLocalLoader getInstance() {
        if (instance == null) {
            instance = new GroupLocalLoader();
        }
        return instance;
    }

    public void load(final LocalGroupLoadCallback callback) {
        AllInfoFactory.INSTANCE.runAfterWrites(new Runnable() {
            @Override
            public void run() {
                // The whole list is built here before the post, so onLoaded receives it complete.
                final List<GroupBean> groups = callback.query();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(groups);
                    }
                });
            }
        });
    }

    /** The circles stored for one owner, by index letter. */
    public static List<GroupBean> query(ContentResolver resolver, long ownerUid) {
        List<GroupBean> groups = new ArrayList<GroupBean>();
        ContactSelectionBuilder selection = new ContactSelectionBuilder().addUserIds(new long[]{ownerUid});
        Cursor cursor = resolver.query(PrivateGroupContract.groupUri, PrivateGroupContract.PROJECTION,
                selection.getSelection(), selection.getSelectionArgs(), "first_letter ASC");
        // Without a cursor from the provider the result is an empty list, never null.
        if (cursor == null) {
            return groups;
        }
        try {
            while (cursor.moveToNext()) {
                groups.add(fromCursor(cursor));
            }
        } finally {
            // Closed even when a row fails to map.
            cursor.close();
        }
        return groups;
    }

    /** A circle from a gqgroup row read with PrivateGroupContract.PROJECTION. */
    public static GroupBean fromCursor(Cursor cursor) {
        GroupBean group = new GroupBean();
        // getColumnIndex gives -1 for a column missing from the cursor, so the cursor must carry
        // every column read here.
        group.setGroupId(cursor.getLong(cursor.getColumnIndex("gid")));
        group.setUid(cursor.getLong(cursor.getColumnIndex("owner_uid")));
        group.setName(cursor.getString(cursor.getColumnIndex("q_name")));
        // The single avatar column fills both avatar and avatarS. update_time and first_letter are
        // not read back.
        group.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        group.setAvatarS(cursor.getString(cursor.getColumnIndex("avatar")));
        group.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
        group.setFollow(cursor.getInt(cursor.getColumnIndex("follow")));
        group.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        group.setType(cursor.getInt(cursor.getColumnIndex("type")));
        return group;
    }
}
