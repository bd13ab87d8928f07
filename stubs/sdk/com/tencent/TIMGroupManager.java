// Stand-in for the Tencent IM SDK's TIMGroupManager: groups kept in process, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group not known here is taken to exist in the IM cloud (made on another device), so it can
 * be joined; a group deleted here is gone.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Group> groups = new HashMap<String, Group>();
    private final Set<String> deleted = new HashSet<String>();
    private int nextId = 1;

    private static final class Group {
        final String id;
        String name;
        final String type;
        final String owner;
        final Set<String> members = new HashSet<String>();
        // member id -> end of silence, ms
        final Map<String, Long> silencedUntil = new HashMap<String, Long>();

        Group(String id, String name, String type, String owner) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.owner = owner;
        }
    }

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates a group owned by the logged-in user; the callback gets the new group id. */
    public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String id;
        synchronized (this) {
            id = "@TGS#" + Long.toString(System.currentTimeMillis(), 36) + (nextId++);
            Group g = new Group(id, name, type, self);
            g.members.add(self);
            if (members != null) {
                g.members.addAll(members);
            }
            groups.put(id, g);
        }
        TIMMain.value(cb, id);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupId == null || groupId.length() == 0) {
            TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "group id empty");
            return;
        }
        synchronized (this) {
            if (deleted.contains(groupId)) {
                TIMMain.error(cb, TIMMain.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            Group g = groupOf(groupId);
            if (!g.members.add(self)) {
                TIMMain.error(cb, TIMMain.ERR_ALREADY_MEMBER, "already group member");
                return;
            }
        }
        TIMMain.success(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            if (groupId == null || deleted.contains(groupId)) {
                TIMMain.error(cb, TIMMain.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            Group g = groups.get(groupId);
            if (g == null || !g.members.remove(self)) {
                TIMMain.error(cb, TIMMain.ERR_NO_PERMISSION, "not a group member");
                return;
            }
        }
        TIMMain.success(cb);
    }

    /** Only the owner may delete a group. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            if (groupId == null || deleted.contains(groupId)) {
                TIMMain.error(cb, TIMMain.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            Group g = groups.get(groupId);
            if (g == null || !self.equals(g.owner)) {
                TIMMain.error(cb, TIMMain.ERR_NO_PERMISSION, "not the group owner");
                return;
            }
            groups.remove(groupId);
            deleted.add(groupId);
        }
        TIMMain.success(cb);
    }

    /** The groups the logged-in user is a member of. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<TIMGroupBaseInfo>();
        synchronized (this) {
            for (Group g : groups.values()) {
                if (g.members.contains(self)) {
                    list.add(new TIMGroupBaseInfo(g.id, g.name, g.type));
                }
            }
        }
        TIMMain.value(cb, list);
    }

    /** Silences a member for the given seconds; the caller must be a member (the owner if known). */
    public void modifyGroupMemberInfoSetSilence(String groupId, String identifier, long seconds, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupId == null || identifier == null || seconds < 0) {
            TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "invalid parameters");
            return;
        }
        synchronized (this) {
            if (deleted.contains(groupId)) {
                TIMMain.error(cb, TIMMain.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            Group g = groupOf(groupId);
            // When the owner is unknown, any member passes this check. On the real service,
            // silencing a member needs the owner's or an admin's rights.
            if (!g.members.contains(self) || (g.owner != null && !g.owner.equals(self))) {
                TIMMain.error(cb, TIMMain.ERR_NO_PERMISSION, "no permission");
                return;
            }
            long now = System.currentTimeMillis();
            long until = seconds == 0 ? 0L : now + Math.min(seconds, Long.MAX_VALUE / 2000L) * 1000L;
            g.silencedUntil.put(identifier, until);
        }
        TIMMain.success(cb);
    }

    /** 0 when the user may send to the group, else the error code. */
    synchronized int checkSend(String groupId, String user) {
        if (deleted.contains(groupId)) {
            return TIMMain.ERR_GROUP_NOT_FOUND;
        }
        Group g = groups.get(groupId);
        if (g == null || !g.members.contains(user)) {
            return TIMMain.ERR_NO_PERMISSION;
        }
        Long until = g.silencedUntil.get(user);
        if (until != null && until > System.currentTimeMillis()) {
            return TIMMain.ERR_SILENCED;
        }
        return 0;
    }

    /**
     * The IM cloud's end of an app server's group message (its REST API, which the app itself
     * never calls): the custom bytes reach this process's message listeners as a message of the
     * group when the logged-in user is a member, as every member's phone gets it.
     */
    public void deliverServerMessage(String groupId, byte[] data) {
        TIMManager manager = TIMManager.getInstance();
        String self = manager.getLoginUser();
        synchronized (this) {
            Group g = groups.get(groupId);
            if (self == null || g == null || !g.members.contains(self)) {
                return;
            }
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.markSent(manager.getConversation(TIMConversationType.Group, groupId), "admin");
        manager.deliver(Collections.singletonList(msg));
    }

    private Group groupOf(String groupId) {
        Group g = groups.get(groupId);
        // Any unknown id, whether mistyped or never created, becomes a joinable group here unless
        // it was deleted here, so joining or silencing never fails for want of the group. The real
        // IM service answers such an id with an error.
        if (g == null) {
            // created on another device: owner unknown here
            g = new Group(groupId, groupId, "AVChatRoom", null);
            groups.put(groupId, g);
        }
        return g;
    }
}
