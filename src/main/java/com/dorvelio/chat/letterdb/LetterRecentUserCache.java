package com.dorvelio.chat.letterdb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.oberver.observable.UserObservable;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.ContactContract;
import unnamed.PrivateGroupContract;
import unnamed.RecentMessageContract;
import unnamed.Logger;
import unnamed.MessageCountQuery;
import unnamed.MessageCountTable;
import unnamed.RecentMessageBuilder;
import unnamed.SimpleUser;
import unnamed.User;
import unnamed.UserSession;

/**
 * The signed-in user's conversation list and unread counts, plus the names and avatars known
 * for users and circles (read from the contact tables, then kept up to date from letters and
 * fetched profiles).
 * Each stored letter moves its conversation (recent_message row) to the top and, when it is an
 * unread letter from someone else, counts it; updateAllMessageCount sums the unread letters into
 * the message_count row the badges read.
 */
public class LetterRecentUserCache {

    private static LetterRecentUserCache instance;

    private final ConcurrentHashMap<String, SimpleUser> userInfo = new ConcurrentHashMap<String, SimpleUser>();
    private final ConcurrentHashMap<String, SimpleUser> groupInfo = new ConcurrentHashMap<String, SimpleUser>();
    /** owner whose contacts the maps hold */
    private long loadedOwner = -1;

    public static synchronized LetterRecentUserCache getIntance() {
        if (instance == null) {
            instance = new LetterRecentUserCache();
        }
        return instance;
    }

    private LetterRecentUserCache() {
    }

    private static ContentResolver resolver() {
        return GuangQuanApplication.getInstance().getContentResolver();
    }

    /** the signed-in user: the one the chat service runs for, else the saved session */
    private static long selfUid() {
        User user = UserObservable.getInstance().getData();
        if (user != null && user.getUid() != 0) {
            return user.getUid();
        }
        user = UserSession.loadUserInfo();
        return user == null ? 0 : user.getUid();
    }

    /** Fills the maps from the contact tables when the owner changed. */
    private synchronized void ensureLoaded() {
        long owner = selfUid();
        if (owner == loadedOwner) {
            return;
        }
        userInfo.clear();
        groupInfo.clear();
        loadedOwner = owner;
        if (owner == 0) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = resolver().query(ContactContract.userUri, new String[]{"uid", "nickname", "avatar", "relation", "intro"},
                    "owner_uid=?", new String[]{String.valueOf(owner)}, null);
            while (cursor != null && cursor.moveToNext()) {
                SimpleUser user = new SimpleUser();
                user.setUid(cursor.getLong(0));
                user.setNickname(cursor.getString(1));
                user.setAvatar(cursor.getString(2));
                user.setRelation(cursor.getInt(3));
                user.setIntro(cursor.getString(4));
                userInfo.put(String.valueOf(user.getUid()), user);
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        cursor = null;
        try {
            cursor = resolver().query(PrivateGroupContract.groupUri, new String[]{"gid", "q_name", "avatar"},
                    "owner_uid=?", new String[]{String.valueOf(owner)}, null);
            while (cursor != null && cursor.moveToNext()) {
                SimpleUser group = new SimpleUser();
                group.setUid(cursor.getLong(0));
                group.setNickname(cursor.getString(1));
                group.setAvatar(cursor.getString(2));
                groupInfo.put(String.valueOf(group.getUid()), group);
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public ConcurrentHashMap<String, SimpleUser> getAllSavedUserInfo() {
        ensureLoaded();
        return userInfo;
    }

    /** circles, keyed by gid; uid is the gid and nickname the circle's name */
    public ConcurrentHashMap<String, SimpleUser> getAllSavedGroupInfo() {
        ensureLoaded();
        return groupInfo;
    }

    public void insertUserSimpleInfo(User user) {
        if (user == null) return;
        ensureLoaded();
        SimpleUser simpleUser = new SimpleUser();
        simpleUser.setUid(user.getUid());
        simpleUser.setNickname(user.getNickname());
        simpleUser.setAvatar(!TextUtils.isEmpty(user.getAvatarSmall()) ? user.getAvatarSmall() : user.getAvatar());
        simpleUser.setRelation(user.getRelation());
        simpleUser.setIntro(user.getIntro());
        userInfo.put(String.valueOf(user.getUid()), simpleUser);
    }

    public void insertGroupSimpleInfo(GroupBean group) {
        if (group == null) return;
        ensureLoaded();
        SimpleUser simpleGroup = new SimpleUser();
        simpleGroup.setUid(group.getGroupId());
        simpleGroup.setNickname(group.getName());
        simpleGroup.setAvatar(group.getAvatar());
        groupInfo.put(String.valueOf(group.getGroupId()), simpleGroup);
    }

    /** Sets the sender's name, avatar and relation from the known users; false if unknown. */
    public boolean initUserInfo(LetterItem item) {
        SimpleUser user = getAllSavedUserInfo().get(String.valueOf(item.getFromUid()));
        if (user == null || TextUtils.isEmpty(user.getNickname())) {
            return false;
        }
        item.setNickname(user.getNickname());
        item.setAvatar(user.getAvatar());
        item.setRelation(user.getRelation());
        return true;
    }

    /** Sets the circle's name and avatar (and the sender's, if known); false if the circle is unknown. */
    public boolean initGroupInfo(LetterItem item) {
        SimpleUser user = getAllSavedUserInfo().get(String.valueOf(item.getFromUid()));
        if (user != null) {
            item.setNickname(user.getNickname());
            item.setAvatar(user.getAvatar());
        }
        SimpleUser group = getAllSavedGroupInfo().get(String.valueOf(item.getTargetUid()));
        if (group == null) {
            return false;
        }
        item.setGroupName(group.getNickname());
        item.setGroupAvatar(group.getAvatar());
        return true;
    }

    /**
     * A letter was stored: its conversation gets the letter as last message and time, the other
     * side's name and avatar, and one more unread letter if it is unread (isread 2) and not the
     * user's own.
     */
    public void setUserSimpleInfoMap(LetterItem item) {
        int chatType = ChatUtil.getChatType(item.getType());
        long self = selfUid();
        if (chatType == -1 || self == 0) {
            return;
        }
        long chatId;
        try {
            chatId = Long.parseLong(item.getTargetUid());
        } catch (NumberFormatException e) {
            return;
        }
        boolean mine = String.valueOf(self).equals(item.getFromUid());
        if (!mine && chatType == 0 && !TextUtils.isEmpty(item.getNickname())) {
            SimpleUser sender = new SimpleUser();
            sender.setUid(chatId);
            sender.setNickname(item.getNickname());
            sender.setAvatar(item.getAvatar());
            sender.setRelation(item.getRelation());
            getAllSavedUserInfo().put(String.valueOf(chatId), sender);
        }
        RecentMessageBuilder builder = new RecentMessageBuilder();
        builder.setSelfUid(self);
        builder.setChatId(chatId);
        builder.setChatType(chatType);
        try {
            builder.setFromUid(Long.parseLong(item.getFromUid()));
        } catch (NumberFormatException e) {
            // no sender id
        }
        builder.setContent(item.getContent());
        builder.setMessageType(Integer.valueOf(item.getType()));
        builder.setLastMessageType(Integer.valueOf(item.getType()));
        builder.setMessageId(Long.valueOf(item.getId()));
        builder.setUpdateTime(item.getCreatetime());
        String name = null;
        String avatar = null;
        if (chatType == 1) {
            name = item.getGroupName();
            avatar = item.getGroupAvatar();
            if (TextUtils.isEmpty(name)) {
                SimpleUser group = getAllSavedGroupInfo().get(String.valueOf(chatId));
                if (group != null) {
                    name = group.getNickname();
                    avatar = group.getAvatar();
                }
            }
        } else if (!mine) {
            name = item.getNickname();
            avatar = item.getAvatar();
        } else {
            SimpleUser other = getAllSavedUserInfo().get(String.valueOf(chatId));
            if (other != null) {
                name = other.getNickname();
                avatar = other.getAvatar();
            }
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setNickname(name);
            builder.setAvatar(avatar);
        }
        ContentValues values = builder.toContentValues();
        values.put("unread_count_local", !mine && item.getIsread() == 2 ? 1 : 0);
        upsert(values);
        updateAllMessageCount();
    }

    /** Conversations of offline letters (RecentMessageBuilder rows); their unread counts add up. */
    public void bulkInsertRecentMessageData(ContentValues[] rows) {
        if (rows == null) return;
        for (ContentValues row : rows) {
            if (row != null) upsert(new ContentValues(row));
        }
    }

    /**
     * Writes a conversation row: a new one is inserted, a known one (same owner, uid and
     * chat_type) updated with unread_count_local added to its count.
     */
    private synchronized void upsert(ContentValues values) {
        ContentResolver resolver = resolver();
        String selection = "ownerid=? AND uid=? AND chat_type=?";
        String[] args = new String[]{values.getAsString("ownerid"), values.getAsString("uid"), values.getAsString("chat_type")};
        Integer added = values.getAsInteger("unread_count_local");
        Cursor cursor = resolver.query(RecentMessageContract.messageUri, new String[]{"unread_count_local"}, selection, args, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int unread = cursor.getInt(0) + (added == null ? 0 : added);
                values.put("unread_count_local", unread);
                resolver.update(RecentMessageContract.messageUri, values, selection, args);
            } else {
                resolver.insert(RecentMessageContract.messageUri, values);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The conversation is open: its letters and its unread count are cleared. */
    public void setHaveReadUdid(String udid, int chatType) {
        LetterDao.markRead(udid, chatType);
        long self = selfUid();
        if (self != 0) {
            ContentValues values = new ContentValues();
            values.put("unread_count_local", 0);
            resolver().update(RecentMessageContract.messageUri, values, "ownerid=? AND uid=? AND chat_type=?",
                    new String[]{String.valueOf(self), udid, String.valueOf(chatType)});
        }
        updateAllMessageCount();
    }

    /** Sums the unread 1:1 and circle letters of the conversation list into message_count. */
    public synchronized void updateAllMessageCount() {
        long self = selfUid();
        if (self == 0) {
            return;
        }
        ContentResolver resolver = resolver();
        int single = 0;
        int group = 0;
        Cursor cursor = resolver.query(RecentMessageContract.messageUri, new String[]{"chat_type", "unread_count_local"},
                "ownerid=?", new String[]{String.valueOf(self)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) == 1) {
                    group += cursor.getInt(1);
                } else {
                    single += cursor.getInt(1);
                }
            }
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("local_single_chat", single);
        values.put("local_group_chat", group);
        MessageCountQuery query = new MessageCountQuery();
        query.setUids(new long[]{self});
        int updated = resolver.update(MessageCountTable.CONTENT_URI, values, query.getSelection(), query.getSelectionArgs());
        if (updated <= 0) {
            values.put("uid", self);
            resolver.insert(MessageCountTable.CONTENT_URI, values);
        }
    }
}
