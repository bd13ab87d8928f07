/*
 * Handles a click in the delete dialog by dismissing it and sending the delete request.
 */
package unnamed;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final WonderfulAdapter.AlbumViewHolder holder;

	DeleteConfirmListener(final WonderfulAdapter.AlbumViewHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Reads the holder's current banner at click time and passes the holder itself, which
		// implements ResultCallback.
		DeleteSubjectVideoRequest.send(this.holder, this.holder.getAdapter().userId, this.holder.banner.videoId, this.holder.banner.subjectId);
	}

}
