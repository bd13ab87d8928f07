/*
 * Handles completion of a camera enable call during co-hosting and sets live mode, sub-live status
 * and the small video view from it. A success flag with a non-zero result is treated as a
 * permission failure and resets mode 2 and status 0. Otherwise, with status 3 the user's own small
 * video and name are shown on success or hidden on failure. With any other status, a success turns
 * the camera and mic back off. Live mode ends at 3 after success and 2 after failure.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;

public class CameraEnableCallback extends AVVideoCtrl.EnableCameraCompleteCallback {
    final LivePlayerActivity activity;

    public CameraEnableCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    protected void onComplete(boolean isSuccess, int result) {
        Logger.log("live_player", "subCameraCallback=" + isSuccess + ":" + result + ":" + LivePlayerActivity.getSubLiveStatus(activity) + ":" + LivePlayerActivity.getLiveMode(activity));
        // Cleared on each completion; while it is set, BarrageHandler's code 14 does not prepare
        // the local stream.
        LivePlayerActivity.setCameraRetried(activity, false);
        if (isSuccess && result != 0) {
            activity.showMsg("打开摄像头失败，请授权!");
            LivePlayerActivity.setLiveMode(activity, 2);
            LivePlayerActivity.setSubLiveStatus(activity, 0);
        } else {
            if (LivePlayerActivity.getSubLiveStatus(activity) == 3) {
                if (isSuccess) {
                    // Beauty level 5 and no whitening for the user's own preview.
                    QavImManager.getInstance().getAVContext().getVideoCtrl().inputBeautyParam((float) 5.0d);
                    QavImManager.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(0.0f);
                    LivePlayerActivity.getVideoPlayer(activity).updateSmallVideo(true, true, UserSession.getUser().getUidString());
                    LivePlayerActivity.getSubLiveName(activity).setText(UserSession.getUser().getNickname());
                    LivePlayerActivity.getSubLiveName(activity).setTag(LivePlayerActivity.getRoomUsers(activity).get(Long.valueOf(UserSession.getUser().getUid())));
                    LivePlayerActivity.getSubLiveName(activity).setVisibility(0);
                    LivePlayerActivity.invokeToggleMenuPanel(activity, true);
                } else {
                    LivePlayerActivity.getVideoPlayer(activity).updateSmallVideo(true, false, UserSession.getUser().getUidString());
                    LivePlayerActivity.getSubLiveName(activity).setVisibility(4);
                    LivePlayerActivity.invokeToggleMenuPanel(activity, false);
                }
            } else if (isSuccess) {
                // Status is not 3 here, so the camera that just came on is switched off again
                // through the activity's camera callback, and the mic is muted.
                LivePlayerActivity.setCameraRetried(activity, true);
                AVContext avContext = QavImManager.getInstance().getAVContext();
                avContext.getVideoCtrl().enableCamera(0, false, LivePlayerActivity.getCameraCallback(activity));
                avContext.getAudioCtrl().enableMic(false);
            } else if (!isSuccess) {
                LivePlayerActivity.getVideoPlayer(activity).updateSmallVideo(true, false, UserSession.getUser().getUidString());
                LivePlayerActivity.getSubLiveName(activity).setVisibility(4);
                LivePlayerActivity.invokeToggleMenuPanel(activity, false);
            }
            if (isSuccess) {
                LivePlayerActivity.setLiveMode(activity, 3);
            } else {
                LivePlayerActivity.setLiveMode(activity, 2);
            }
        }
    }
}
