// Stand-in for the Tencent IM SDK's TIMAvManager: the multi-video recorder of an AV room. Nothing is
// recorded here; a stopped recording answers with the ids the recording's files would have.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMAvManager {
    private static final TIMAvManager instance = new TIMAvManager();

    // room id -> file name of the recording running there
    private final Map<Integer, String> recordings = new HashMap<Integer, String>();
    private int nextId = 1;

    public class RoomInfo {
        private int roomId;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }

    public class RecordParam {
        private String filename;

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }

    private TIMAvManager() {
    }

    public static TIMAvManager getInstance() {
        return instance;
    }

    /** One recording per room; the logged-in user starts it. */
    public void requestMultiVideoRecorderStart(RoomInfo room, RecordParam param, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (room == null || param == null || param.filename == null || param.filename.length() == 0) {
            TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "room or file name empty");
            return;
        }
        synchronized (this) {
            if (recordings.containsKey(room.roomId)) {
                TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "room " + room.roomId + " is already recording");
                return;
            }
            recordings.put(room.roomId, param.filename);
        }
        TIMMain.success(cb);
    }

    /** Ends the room's recording; the callback gets its file ids. */
    public void requestMultiVideoRecorderStop(RoomInfo room, TIMValueCallBack<List<String>> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<String> ids = new ArrayList<String>();
        synchronized (this) {
            String filename = room == null ? null : recordings.remove(room.roomId);
            if (filename == null) {
                TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "no recording in this room");
                return;
            }
            ids.add(filename + "_" + (nextId++));
        }
        TIMMain.value(cb, ids);
    }
}
