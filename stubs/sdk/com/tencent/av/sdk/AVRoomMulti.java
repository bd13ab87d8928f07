// Stand-in for the Tencent AV SDK's AVRoomMulti: the rooms of this process by room id (the AV
// cloud's part); each member is told of the endpoints (identifiers) that enter and leave; calls succeed.
package com.tencent.av.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVRoomMulti {
    public interface Delegate {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete(int result);

        void onEndpointsUpdateInfo(int eventId, String[] updateList);

        void OnPrivilegeDiffNotify(int privilege);

        void OnSemiAutoRecvCameraVideo(String[] identifierList);
    }

    public interface ChangeAVControlRoleCompleteCallback {
        void OnComplete(int result);
    }

    public static class ChangeAuthorityCallback {
        protected void onChangeAuthority(int result) {
        }
    }

    public static class EnterRoomParam {
        public int appRoomId;
        public int audioCategory;
        public long authBits;
        public byte[] authBuffer;
        public boolean autoCreateRoom;
        public String avControlRole;
        public int videoRecvMode;
    }

    private static final Map<Integer, List<AVRoomMulti>> rooms = new HashMap<Integer, List<AVRoomMulti>>();

    private final EnterRoomParam param;
    final Delegate delegate;
    private final String identifier;
    private int netType;

    AVRoomMulti(EnterRoomParam param, Delegate delegate, String identifier) {
        this.param = param;
        this.delegate = delegate;
        this.identifier = identifier;
    }

    /** Enters the members of the room: this one is told of those already in it (event 3), they of this one. */
    void join() {
        List<AVRoomMulti> others;
        synchronized (rooms) {
            List<AVRoomMulti> members = rooms.get(param.appRoomId);
            if (members == null) {
                members = new ArrayList<AVRoomMulti>();
                rooms.put(param.appRoomId, members);
            }
            others = new ArrayList<AVRoomMulti>(members);
            members.add(this);
        }
        if (!others.isEmpty()) {
            String[] ids = new String[others.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = others.get(i).identifier;
            }
            report(this, 3, ids);
        }
        for (AVRoomMulti other : others) {
            report(other, 3, new String[]{identifier});
        }
    }

    /** Leaves the members of the room; those left are told (event 4). */
    void leave() {
        List<AVRoomMulti> others;
        synchronized (rooms) {
            List<AVRoomMulti> members = rooms.get(param.appRoomId);
            if (members == null || !members.remove(this)) {
                return;
            }
            others = new ArrayList<AVRoomMulti>(members);
        }
        for (AVRoomMulti other : others) {
            report(other, 4, new String[]{identifier});
        }
    }

    private static void report(final AVRoomMulti to, final int eventId, final String[] ids) {
        if (to.delegate != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    to.delegate.onEndpointsUpdateInfo(eventId, ids);
                }
            });
        }
    }

    public int getRoomId() {
        return param.appRoomId;
    }

    /**
     * The role is only stored and 0 is always reported, whereas the real SDK applies the role's
     * settings on the server and can fail.
     */
    public int changeAVControlRole(String role, final ChangeAVControlRoleCompleteCallback cb) {
        param.avControlRole = role;
        if (cb != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    cb.OnComplete(0);
                }
            });
        }
        return 0;
    }

    /**
     * authBufferLen is ignored and the bits and buffer are accepted unchecked with result 0,
     * whereas the real SDK has the server verify them.
     */
    public int changeAuthority(long authBits, byte[] authBuffer, int authBufferLen, final ChangeAuthorityCallback cb) {
        param.authBits = authBits;
        param.authBuffer = authBuffer;
        if (cb != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    cb.onChangeAuthority(0);
                }
            });
        }
        return 0;
    }

    /** Another member of the room with this identifier, or null. */
    public AVEndpoint getEndpointById(String id) {
        synchronized (rooms) {
            List<AVRoomMulti> members = rooms.get(param.appRoomId);
            if (members != null) {
                for (AVRoomMulti member : members) {
                    if (member != this && member.identifier.equals(id)) {
                        return new AVEndpoint(id);
                    }
                }
            }
        }
        return null;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }
}
