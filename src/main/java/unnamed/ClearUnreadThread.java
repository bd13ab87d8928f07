package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.dorvelio.chat.letterdb.LetterRecentUserCache;
import com.dorvelio.base.db.BaseContentProvider;

class ClearUnreadThread extends Thread {
	final ClearUnreadClickListener listener;

	ClearUnreadThread(ClearUnreadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();
		// Resets local unread counts for the current owner's single chats with contacts of
		// relation 0 or 2.
		String sql = "update recent_message set unread_count_local=0 where recent_message._id in ( SELECT recent_message._id FROM recent_message " +
				" left join contract on(recent_message.uid=contract.uid and recent_message.chat_type=0)" +
				" WHERE ownerid='" + UserSession.getUser().getUidString() + "' AND chat_type='" + 0 + "' AND contract.relation=" + 0 + " or contract.relation=2)";

		Uri recentMessageContentUri = BaseContentProvider.rawQueryUri(RecentMessageTable.CONTENT_URI, sql);
		listener.activity.getContentResolver().update(recentMessageContentUri, new ContentValues(), null, null);

		// Refreshes cached counts after the table update so badges match.
		LetterRecentUserCache.getIntance().updateAllMessageCount();
	}
}
