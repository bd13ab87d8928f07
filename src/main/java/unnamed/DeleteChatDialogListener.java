/*
 * Deletes one conversation when the delete item of the long-press dialog is chosen, using the chat
 * type, peer id and unread total captured at long-press time. Type 0 removes the letter records
 * and provider messages, then lowers the stored local unread count. Type 1 deletes under a
 * group_-prefixed id, and other types delete nothing. Any exception is printed and swallowed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;
import com.dorvelio.chat.oberver.observable.UserObservable;
import com.dorvelio.base.db.BaseContentProvider;

class DeleteChatDialogListener implements DialogInterface.OnClickListener {
	final ChatItemLongClickListener parent;
	final int chat_type;
	final long uid;
	final int unreadCount;
	final View view;

	DeleteChatDialogListener(ChatItemLongClickListener parent, int chat_type, long uid, int unreadCount, View view) {
		this.parent = parent;
		this.chat_type = chat_type;
		this.uid = uid;
		this.unreadCount = unreadCount;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		try {

			// Publishes the current user to UserObservable only when its uid is above 0.
			if(UserSession.getUser().getUid() > 0){
				UserObservable.getInstance().setData(UserSession.getUser());

			}
			if (chat_type == 0) {
				Logger.log("bbbb","long click="+uid+":"+unreadCount);
				LetterDao.deleteUserMessage(String.valueOf(uid));

				LetterMessageDeleter deleter = new LetterMessageDeleter();
				deleter.setUid(uid);
				deleter.delete(view.getContext().getContentResolver());
				if (unreadCount > 0) {
					NewMessage newMessage = NewMessageObservable.getInstance().getData();
					if (newMessage != null) {

						// Clamps at zero: a local count of 3 minus 5 unread stores 0, not -2.
						String sql = "UPDATE message_count SET local_single_chat=" + Math.max(0, newMessage.getLocal_chatc() - unreadCount) + " where uid=" + UserSession.getUser().getUid();
						Uri messageCountContentUri = BaseContentProvider.rawQueryUri(MessageCountTable.CONTENT_URI, sql);

						// The SQL travels inside the URI, so the ContentValues passed are empty.
						view.getContext().getContentResolver().update(messageCountContentUri, new ContentValues(), null, null);
					}
				}
			} else if (chat_type == 1) {
				String targetID = "group_" + uid;
				LetterDao.deleteUserMessage(targetID);

				LetterMessageDeleter deleter = new LetterMessageDeleter();
				deleter.setUid(uid);
				deleter.delete(view.getContext().getContentResolver());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
