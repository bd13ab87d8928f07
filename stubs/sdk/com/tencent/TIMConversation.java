// Stand-in for the Tencent IM SDK's TIMConversation: in-process delivery, no network.
package com.tencent;

import java.util.Collections;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The group id of a group conversation, the other user's id of a C2C one. */
    public String getPeer() {
        return peer;
    }

    /**
     * Sends a message. A group message goes to the group's other members, who are not in this
     * process (the sender gets no copy); a C2C message to oneself comes back to the message
     * listeners of this process after the sender's callback.
     */
    public void sendMessage(final TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        String self = manager.getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (msg == null || msg.getElementCount() == 0 || peer == null || peer.length() == 0) {
            TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "invalid message or peer");
            return;
        }
        boolean deliver;
        if (type == TIMConversationType.Group) {
            int check = TIMGroupManager.getInstance().checkSend(peer, self);
            if (check != 0) {
                TIMMain.error(cb, check, "cannot send to group " + peer);
                return;
            }
            deliver = false;
        } else if (type == TIMConversationType.C2C) {
            // Only the logged-in user lives in this process.
            deliver = peer.equals(self);
        } else {
            TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "cannot send to " + type);
            return;
        }
        msg.markSent(this, self);
        manager.log(TIMLogLevel.DEBUG, "message sent to " + type + ":" + peer);
        TIMMain.value(cb, msg);
        if (deliver) {
            manager.deliver(Collections.singletonList(msg));
        }
    }
}
