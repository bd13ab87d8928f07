// Stand-in for the Tencent AV SDK's AVContext: rooms are entered and left with no audio/video; the
// rooms' members are those of this process (AVRoomMulti).
package com.tencent.av.sdk;

import android.content.Context;
import android.view.SurfaceHolder;

import com.tencent.av.opengl.GraphicRendererMgr;

public class AVContext {
    public static class Config {
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
        public int sdkAppId;
    }

    public interface StartCallback {
        void OnComplete(int result);
    }

    public interface StopCallback {
        void OnComplete();
    }

    private final Config config;
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private boolean started;
    private AVRoomMulti room;

    private AVContext(Config config) {
        this.config = config;
    }

    public static AVContext createInstance(Context context, Config config) {
        return new AVContext(config);
    }

    /**
     * Always succeeds with result 0 and makes no server login, whereas the real SDK reports a
     * failure code when it cannot start.
     */
    public int start(final StartCallback cb) {
        started = true;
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

    public int stop(final StopCallback cb) {
        started = false;
        if (room != null) {
            room.leave();
        }
        room = null;
        if (cb != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    cb.OnComplete();
                }
            });
        }
        return 0;
    }

    public void destroy() {
        started = false;
        if (room != null) {
            room.leave();
        }
        room = null;
    }

    /** 0 when entering; 1 before start; 1003 while another room is entered. */
    public int enterRoom(int relationType, final AVRoomMulti.Delegate delegate, AVRoomMulti.EnterRoomParam param) {
        if (!started || param == null) {
            return 1;
        }
        if (room != null) {
            return 1003;
        }
        room = new AVRoomMulti(param, delegate, config.identifier);
        if (delegate != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onEnterRoomComplete(0);
                }
            });
        }
        room.join();
        return 0;
    }

    public int exitRoom() {
        final AVRoomMulti r = room;
        if (r == null) {
            return 1;
        }
        room = null;
        r.leave();
        if (r.delegate != null) {
            AVMain.post(new Runnable() {
                @Override
                public void run() {
                    r.delegate.onExitRoomComplete(0);
                }
            });
        }
        return 0;
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    /**
     * Both arguments are ignored and 0 is returned, whereas the real SDK binds its renderer to the
     * surface for video.
     */
    public int setRenderMgrAndHolder(GraphicRendererMgr mgr, SurfaceHolder holder) {
        return 0;
    }
}
