/*
 * Opens a conversation when a chat-list row is tapped, using the row's cursor for the peer id,
 * chat type and name.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.activitys.ChatHiActivity;

public class ChatItemClickListener implements AdapterView.OnItemClickListener {
	final ChatHiActivity activity;

	public ChatItemClickListener(ChatHiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
		// The list items must be Cursors positioned on the tapped row.
		final Cursor cursor = (Cursor) parent.getItemAtPosition(positon);
		final long uid = cursor.getLong(cursor.getColumnIndex("uid"));
		final int chat_type = cursor.getInt(cursor.getColumnIndex("chat_type"));
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		// A null or empty nickname falls back to the unickname column.
		if (TextUtils.isEmpty(nickname)) {
			nickname = cursor.getString(cursor.getColumnIndex("unickname"));
		}
		// Only chat type 0 also passes the urelation column value.
		if (chat_type == 0) {
			final int relation = cursor.getInt(cursor.getColumnIndex("urelation"));
			AppHelper.openChatWithRelation(activity, uid, nickname, chat_type, relation);
		} else {
			AppHelper.openChat(activity, uid, nickname, chat_type);
		}
	}
}
