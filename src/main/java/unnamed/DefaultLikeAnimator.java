package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * LikesView's like sender: onProgress(picId, ownerId, likes) counts the taps on a picture and,
 * one batch window after the first tap, sends them as one SendPicLikeRequest (like_num = taps).
 */
public class DefaultLikeAnimator extends Handler implements ProgressListener, ResultCallback<Long> {

	private static final int MSG_SEND = 1;

	private final long batchMillis;
	/**
	 * picId maps to {ownerId, taps}. It is not synchronized: onProgress must run on this handler's
	 * looper, where handleMessage reads it.
	 */
	private final Map<Long, long[]> pending = new HashMap<Long, long[]>();

	public DefaultLikeAnimator(Looper looper) {
		// Taps within one second of a picture's first tap go out as one request.
		this(looper, 1000L);
	}

	protected DefaultLikeAnimator(Looper looper, long batchMillis) {
		super(looper);
		this.batchMillis = batchMillis;
	}

	@Override
	public void onProgress(long picId, long ownerId, int likes) {
		long[] entry = pending.get(picId);
		// Only a window's first tap schedules the send; later taps only add to the count.
		if (entry == null) {
			// {ownerId, taps}
			entry = new long[]{ownerId, 0L};
			pending.put(picId, entry);
			sendMessageDelayed(obtainMessage(MSG_SEND, Long.valueOf(picId)), batchMillis);
		}
		entry[1] += likes;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SEND) {
			long picId = (Long) msg.obj;
			// Removing the entry lets the next tap on this picture start a new window.
			long[] entry = pending.remove(picId);
			// A total of zero or less sends nothing. The int cast wraps counts beyond int range.
			if (entry != null && entry[1] > 0) {
				SendPicLikeRequest.likePic(this, picId, entry[0], (int) entry[1]);
			}
		}
	}

	@Override
	public void onSuc(Long picId, ApiResult data) {
	}

	@Override
	public void onErr(Long picId, String errorText) {
		// A failed like is only logged, and its taps are not resent.
		Logger.debug("like", "like of " + picId + " failed: " + errorText);
	}
}
