// Stand-in for the Tencent AV SDK's AVRoomMulti: a room with no other endpoints; calls succeed.
package com.tencent.av.sdk;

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

    private final EnterRoomParam param;
    final Delegate delegate;
    private int netType;

    AVRoomMulti(EnterRoomParam param, Delegate delegate) {
        this.param = param;
        this.delegate = delegate;
    }

    public int getRoomId() {
        return param.appRoomId;
    }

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

    /** No other endpoint is ever in the room here. */
    public AVEndpoint getEndpointById(String id) {
        return null;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }
}
