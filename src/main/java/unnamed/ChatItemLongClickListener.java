/*
 * On a long press of a chat-list row, reads the row's peer id, chat type and unread total, then
 * shows a dialog with one delete item whose listener removes that conversation.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.activitys.ChatHiActivity;

/**
 * 删除消息
 *
 */
public class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatHiActivity activity;

	public ChatItemLongClickListener(ChatHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		final long uid = cursor.getLong(cursor.getColumnIndex("uid"));
		final int chat_type = cursor.getInt(cursor.getColumnIndex("chat_type"));
		// The unread total sums the server and local counts, e.g. 3 + 2 = 5; deletion later
		// subtracts it from the stored count.
		final int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count")) + cursor.getInt(cursor.getColumnIndex("unread_count_local"));

		DialogInterface.OnClickListener listener = new DeleteChatDialogListener(this, chat_type, uid, unreadCount, view);

		AlertDialog dialog = new AlertDialog.Builder(view.getContext()).setItems(new String[]{"删除"}, listener).create();
		dialog.show();
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
