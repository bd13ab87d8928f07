package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.base.db.BaseContentProvider;
import com.dorvelio.bean.UploadImgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The queue of pictures being published. addUpload sends a FeedPublishRequest and every state
 * change goes to the registered feed lists (FeedListAdapter.updateUpload): status 0 while sending,
 * 1 when it failed, 2 when published, -1 when the upload was dropped. Each upload is kept as a
 * row of the draft table (its _id is the bean's imageId) until it is published, cancelled or
 * deleted; drafts left from an earlier run are queued and sent again when the bus is created.
 */
public class FeedUpdateBus implements ResultCallback<UploadImgBean> {

	/**
	 * Created lazily under the class lock. Creating it re-queues the saved drafts, so the first
	 * getInstance call starts sending.
	 */
	private static FeedUpdateBus instance;
	/**
	 * Counts down from 0 to give unsaved uploads distinct negative ids. deleteDraft skips ids of 0
	 * or below.
	 */
	private static long lastLocalId;

	private final List<UploadImgBean> uploads = new ArrayList<UploadImgBean>();
	/**
	 * Keyed by the bean, so the entry depends on its equality by imageId. imageId must not change
	 * while the bean is in this map.
	 */
	private final Map<UploadImgBean, FeedPublishRequest> requests = new HashMap<UploadImgBean, FeedPublishRequest>();
	private final List<FeedListAdapter> listeners = new ArrayList<FeedListAdapter>();

	public static final Uri DRAFT_URI = BaseContentProvider.buildUri("draft");

	public static synchronized FeedUpdateBus getInstance() {
		if (instance == null) {
			instance = new FeedUpdateBus();
			List<UploadImgBean> drafts = readDrafts();
			if (drafts != null) {
				for (UploadImgBean draft : drafts) {
					// queue resets the status to 0 and sends at once, so each restored draft is
					// retried immediately.
					instance.queue(draft);
				}
			}
		}
		return instance;
	}

	/** The saved drafts, oldest first; null when there are none. */
	public static List<UploadImgBean> readDrafts() {
		Cursor cursor = null;
		try {
			// Read oldest first. Because queue inserts at index 0, the newest draft ends up at the
			// top.
			cursor = resolver().query(DRAFT_URI, null, null, null, "_id ASC");
			return ObjectParser.readUploadImgs(cursor);
		} catch (RuntimeException e) {
			Logger.logException(e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Hands the current uploads to the registered lists again when a screen comes back.
	 */
	public static void onActivityResumed() {
		if (instance != null) {
			for (FeedListAdapter listener : instance.listeners) {
				// Each listener gets its own copy, so it cannot change this list.
				listener.setUploadItems(new ArrayList<UploadImgBean>(instance.uploads));
			}
		}
	}

	public void register(FeedListAdapter adapter) {
		// A duplicate registration is ignored. A new listener receives the current uploads at
		// once.
		if (adapter != null && !listeners.contains(adapter)) {
			listeners.add(adapter);
			adapter.setUploadItems(new ArrayList<UploadImgBean>(uploads));
		}
	}

	public void unregister(FeedListAdapter adapter) {
		listeners.remove(adapter);
	}

	public void addUpload(UploadImgBean bean) {
		// UploadImgBean equals by imageId: the draft row id, or, if the draft cannot be saved, an
		// id of its own below 0.
		if (bean.imageId == 0) {
			bean.imageId = saveDraft(bean);
		}
		// saveDraft returns 0 on failure, so this falls back to a local negative id: -1 for the
		// first unsaved upload, then -2, and so on.
		if (bean.imageId == 0) {
			bean.imageId = --lastLocalId;
		}
		queue(bean);
	}

	private void queue(UploadImgBean bean) {
		bean.status = 0;
		// Newest first.
		uploads.add(0, bean);
		// Listeners see status 0 before the request is sent.
		notifyListeners(bean);
		send(bean);
	}

	/** Image files still queued, which the cache cleaner must keep. */
	public Set<String> getUploadPaths() {
		Set<String> paths = new HashSet<String>();
		for (UploadImgBean bean : uploads) {
			if (bean.imgPath != null) {
				paths.add(bean.imgPath);
			}
		}
		return paths;
	}

	/** Stops sending the upload and drops it from the lists. */
	public void cancelUpload(UploadImgBean bean) {
		FeedPublishRequest request = requests.remove(bean);
		if (request != null) {
			request.cancelRequest();
		}
		// The draft row is deleted even if nothing was being sent, so a cancelled upload is not
		// restored on the next start.
		deleteDraft(bean);
		remove(bean);
	}

	/** Like cancelUpload, and also deletes the compressed picture that was to be sent. */
	public void deleteUpload(UploadImgBean bean) {
		cancelUpload(bean);
		if (bean.imgPath != null) {
			new File(bean.imgPath).delete();
		}
	}

	@Override
	public void onSuc(UploadImgBean bean, ApiResult result) {
		// The bean leaves requests, uploads and the draft table before imageId is overwritten,
		// because its equality depends on imageId.
		requests.remove(bean);
		uploads.remove(bean);
		deleteDraft(bean);
		// The bean takes the published feed's id only when the reply holds an IdName.
		if (result.data instanceof IdName) {
			bean.imageId = ((IdName) result.data).id;
		}
		bean.status = 2;
		notifyListeners(bean);
	}

	@Override
	public void onErr(UploadImgBean bean, String errorText) {
		requests.remove(bean);
		// An error for an upload that was already dropped is not reported, so a cancelled upload
		// does not reappear as failed.
		if (uploads.contains(bean)) {
			bean.status = 1;
			notifyListeners(bean);
		}
	}

	private void send(UploadImgBean bean) {
		// Each send makes a new request. The map keeps the latest one so cancelUpload can stop it.
		FeedPublishRequest request = new FeedPublishRequest(new FeedPublishRequest.FeedPublishListener(this, bean), bean);
		requests.put(bean, request);
		request.addToQueue();
	}

	private void remove(UploadImgBean bean) {
		uploads.remove(bean);
		// Status -1 tells the lists to drop the row.
		bean.status = -1;
		notifyListeners(bean);
	}

	private static ContentResolver resolver() {
		return GuangQuanApplication.getInstance().getContentResolver();
	}

	/** Saves the upload as a draft row and returns its _id, 0 when it could not be saved. */
	static long saveDraft(UploadImgBean bean) {
		ContentValues values = new ContentValues();
		values.put(DraftSchema.DraftTable.DraftColumn.GROUP_ID.columnName, bean.groupId);
		values.put(DraftSchema.DraftTable.DraftColumn.IMG_PATH.columnName, bean.imgPath);
		values.put(DraftSchema.DraftTable.DraftColumn.MSG.columnName, bean.msg);
		values.put(DraftSchema.DraftTable.DraftColumn.W.columnName, bean.width);
		values.put(DraftSchema.DraftTable.DraftColumn.H.columnName, bean.height);
		values.put(DraftSchema.DraftTable.DraftColumn.LO.columnName, bean.longitude);
		values.put(DraftSchema.DraftTable.DraftColumn.LA.columnName, bean.latitude);
		values.put(DraftSchema.DraftTable.DraftColumn.POI_LO.columnName, bean.poiLongitude);
		values.put(DraftSchema.DraftTable.DraftColumn.POI_LA.columnName, bean.poiLatitude);
		values.put(DraftSchema.DraftTable.DraftColumn.POI_MSG.columnName, bean.location);
		values.put(DraftSchema.DraftTable.DraftColumn.TAGS.columnName, bean.tags);
		values.put(DraftSchema.DraftTable.DraftColumn.STICKERS.columnName, bean.stickers);
		try {
			Uri row = resolver().insert(DRAFT_URI, values);
			// The new row's _id is the last path segment of the returned Uri. A null Uri means the
			// row was not saved.
			return row == null ? 0 : Long.parseLong(row.getLastPathSegment());
		} catch (RuntimeException e) {
			Logger.logException(e);
			return 0;
		}
	}

	static void deleteDraft(UploadImgBean bean) {
		// Ids of 0 or below were never saved as rows.
		if (bean.imageId <= 0) {
			return;
		}
		try {
			resolver().delete(DRAFT_URI, "_id=?", new String[]{String.valueOf(bean.imageId)});
		} catch (RuntimeException e) {
			Logger.logException(e);
		}
	}

	private void notifyListeners(UploadImgBean bean) {
		// Iterates over a copy, so a listener may register or unregister during the callback.
		for (FeedListAdapter listener : new ArrayList<FeedListAdapter>(listeners)) {
			listener.updateUpload(bean);
		}
	}
}
