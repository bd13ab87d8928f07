package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts the likes given in a live room (LikesAniView.addLike with timerTrigger) and sends them
 * to the host one second after the first one, as one LikeLiveRequest (like_num = count).
 */
public class LikeTimer extends Handler implements ResultCallback<Long> {

	private static final int MSG_SEND = 1;
	private static final long BATCH_MILLIS = 1000L;

	private final long roomId;
	private final long hostUid;
	/**
	 * count is not synchronized, so trigger and handleMessage must both run on this handler's
	 * looper thread.
	 */
	private int count;

	public LikeTimer(Looper looper, long roomId, long hostUid) {
		super(looper);
		this.roomId = roomId;
		this.hostUid = hostUid;
	}

	public void trigger(int likes) {
		// Only the first like of a batch schedules the send. Later likes in that second just add
		// to count.
		if (count == 0) {
			sendEmptyMessageDelayed(MSG_SEND, BATCH_MILLIS);
		}
		count += likes;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SEND && count > 0) {
			int likes = count;
			// Reset before the request, so likes arriving during it start a new batch.
			count = 0;
			LikeLiveRequest.likeLive(this, roomId, hostUid, likes);
		}
	}

	@Override
	public void onSuc(Long roomId, ApiResult data) {
	}

	@Override
	public void onErr(Long roomId, String errorText) {
		// Failures are only logged, and the sent count is not restored.
		Logger.debug("like", "live like in " + roomId + " failed: " + errorText);
	}
}
