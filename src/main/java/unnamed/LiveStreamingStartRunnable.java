package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Publishes the live room with the chosen title and options, then applies streaming settings.
 */
public class LiveStreamingStartRunnable implements Runnable {

    final LiveStreamingActivity activity;

    final String roomTitle;

    public LiveStreamingStartRunnable(LiveStreamingActivity activity, String roomTitle) {
        this.activity = activity;
        this.roomTitle = roomTitle;
    }

    @Override
    public void run() {
        // With no scene selected an empty name is sent; with location off an empty location is
        // sent and the location flag is false.
        PublishLiveRequest.publishLive(LiveStreamingActivity.getRoomInfo(activity).roomId,
                roomTitle,
                LiveStreamingActivity.getRoomInfo(activity).streamJson,
                LiveStreamingActivity.getSelectedScene(activity) == null
                        ? "" : LiveStreamingActivity.getSelectedScene(activity).sid,
                LiveStreamingActivity.getLocToggle(activity).isChecked() ? LiveStreamingActivity.getLocation(activity) : "",
                LiveStreamingActivity.getRecordToggle(activity).isChecked(),
                LiveStreamingActivity.getLocToggle(activity).isChecked());
        // Settings are applied only after the publish request has been issued.
        LiveStreamingActivity.initStreamingSettingOf(activity);
    }

}
