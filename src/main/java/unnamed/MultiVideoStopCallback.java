/*
 * Handles the list of recorded video ids returned when multi-video recording stops; errors are
 * only logged. Only when the activity's record toggle is checked and the list is non-empty are the
 * ids joined with commas and sent with the room id to SaveVideoRequest.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class MultiVideoStopCallback implements TIMValueCallBack {
    final LiveStreamingActivity activity;

    public MultiVideoStopCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        handleVideoList((List<String>) data);
    }
    @Override
    public void onError(int code, String desc) {
        Logger.debug("dddd", "requestMultiVideoRecorderStop onError=" + code + ":" + desc);
    }

    public void handleVideoList(List<String> data) {
        Logger.debug("dddd", "requestMultiVideoRecorderStop suc 1=" + LiveStreamingActivity.getRecordToggle(activity).isChecked() + ":" + (data != null ? data.size() : -1));
        if (LiveStreamingActivity.getRecordToggle(activity).isChecked() && data != null && data.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : data) {
                sb.append(s).append(",");
            }
            // Removes the trailing comma left by the loop: ["a","b"] builds "a,b," and becomes
            // "a,b". The size check above keeps the builder non-empty here.
            sb.deleteCharAt(sb.length() - 1);
            Logger.debug("dddd", "requestMultiVideoRecorderStop suc 2=" + sb.toString());
            SaveVideoRequest.execute(sb.toString(), String.valueOf(LiveStreamingActivity.getRoomInfo(activity).roomId));
        }
    }
}
