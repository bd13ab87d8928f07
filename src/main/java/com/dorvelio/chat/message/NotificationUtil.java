/*
 * Posts system notifications for incoming chat letters and for server pushes, and cancels them by
 * id or all at once. Chat notifications are keyed by the target uid, so a newer letter in the same
 * conversation replaces the older notification. Pushes are keyed by the push pid, and their target
 * screen is chosen from the push type. Both paths add sound and vibration from
 * SettingMessageStore, gated by the current ringer mode.
 */
package com.dorvelio.chat.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.ListUserActivity;
import com.dorvelio.activitys.LivePlayerActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.MessageActivity;
import com.dorvelio.activitys.StartActivity;
import com.dorvelio.activitys.TopicActivity;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.model.PushObject;

import unnamed.SettingMessageStore;
import unnamed.UserSession;

public class NotificationUtil {
	
	public static void chatNotofication(Context context, LetterItem letter) {
		showNotification(context, letter, null);
	}
	
	/**
	 * letter.getTargetUid() must parse as an int, because it serves as both the PendingIntent
	 * request code and the notification id. Otherwise Integer.parseInt throws
	 * NumberFormatException.
	 */
	private static void showNotification(Context context, LetterItem letter, Bitmap bitmap) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		NotificationManager nm = (NotificationManager) 
                context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		notification = new Notification();
		
		// The conversation screen is reached through an implicit intent with this action. The
		// display name is the nickname for chat type 0 and the group name for any other type.
		Intent intent = new Intent("com.dorvelio.chat.message.ChatActivity");
        intent.putExtra("isNotification", true);
        intent.putExtra("from_uid", letter.getTargetUid());
        intent.putExtra("from_nick_name", 
                ChatUtil.getChatType(letter.getType()) == 0 ? letter
                    .getNickname() : letter.getGroupName());
        intent.putExtra("from_chat_type",
                ChatUtil.getChatType(letter.getType()));
        intent.putExtra("from_user_relation", letter.getRelation());
        
        // The request code is the parsed target uid, so each conversation keeps its own
        // PendingIntent and FLAG_UPDATE_CURRENT only refreshes that conversation's extras.
        PendingIntent msgIntent = PendingIntent.getActivity(context, Integer.parseInt(letter.getTargetUid()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
        notification.icon = R.mipmap.logo;
        if (!TextUtils.isEmpty(letter.getNickname())) {
            notification.tickerText = context.getString(R.string.letter_notification_tickerText_single, letter.getNickname());
        }
        notification.when = System.currentTimeMillis();
        // A recycled bitmap is skipped because it can no longer be drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            notification.largeIcon = bitmap;
        }
        String contentStr = null;
        // When getSwd() is 0, the body is the ticker template filled with an empty name, so the
        // letter text is not shown. Any other value shows the content.
        if (letter.getSwd() == 0) {
            contentStr = context.getString(R.string.letter_notification_tickerText_single, "");
        } else {
            contentStr = letter.getContent();
        }
		notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, letter.getNickname(), contentStr,msgIntent);
        
        boolean setSound = SettingMessageStore.isSoundEnabled();
        boolean setVibrate = SettingMessageStore.isVibrateEnabled();
        int ringerModel = audioManager.getRingerMode();
        // Sound is added only in normal ringer mode, while vibration is added in any mode when
        // enabled. For example, in silent mode with both settings on, defaults get only
        // DEFAULT_VIBRATE.
        switch (ringerModel) {
            case AudioManager.RINGER_MODE_NORMAL:
            	if (setSound) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                if (setVibrate) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
            default:
                if (setVibrate) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
        }
        try {
        	nm.notify(Integer.parseInt(letter.getTargetUid()), notification);
		} catch (SecurityException e) {
			// If posting throws SecurityException, defaults are cleared so neither sound nor
			// vibration is requested, and the post is retried once. A second failure propagates to
			// the caller.
			notification.defaults = 0;
			nm.notify(Integer.parseInt(letter.getTargetUid()), notification);
		}
	}
	
	/**
	 * Pass the target uid used for a chat notification, or the int form of a push pid.
	 */
	public static void clearNotify(Context context, int message_id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(message_id);
	}
	
	public static void clearNotify(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Builds the notification with NotificationCompat, picks the screen it opens from
	 * push.getType(), then posts it under the push pid.
	 */
	public static void showPush(Context context, PushObject push) {
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.logo)
				.setContentTitle("光圈")
				.setContentText(push.getCt())
				.setWhen(System.currentTimeMillis())
				.setTicker(push.getCt())
				.setAutoCancel(true);

		Intent intent = null;
		switch (push.getType()) {
			// Type -10000 opens StartActivity through the launcher action and category, as a
			// launcher icon tap would.
			case -10000:
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(context, StartActivity.class);
				intent.setComponent(cn);
				break;
			// Types 64 and 65 open MessageActivity at position 0, types 62 and 63 at position 2,
			// and type 69 at position 1.
			case 64:
			case 65:
				intent = new Intent(context, MessageActivity.class);
				intent.putExtra("extra_position",0);
				break;
			case 82:
				//跳转到直播间
				intent = new Intent(context, LivePlayerActivity.class);
				intent.putExtra("rid", push.getPid());
				intent.putExtra("host_id", push.getUid());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 62:
			case 63:
				intent = new Intent(context, MessageActivity.class);
				intent.putExtra("extra_position",2);
				break;
			case 61:
				// Type 61 lists the current user's fans, so UserSession.getUser() must return a
				// user here.
				intent = new Intent(context, ListUserActivity.class);
				intent.putExtra("relation_type", "fan");
				intent.putExtra("to_uid", UserSession.getUser().getUid());
				break;
			case 69:
				intent = new Intent(context, MessageActivity.class);
				intent.putExtra("extra_position",1);
				break;
			case 81:
				// For type 81, flags 2 and 3 open the URL in H5Activity, falling back to
				// MainActivity when the URL is empty. Flag 4 reads the URL as a topic id and falls
				// back to MainActivity when it does not parse as a long.
				switch (push.getFlag()) {
					case 2:
					case 3:
						if (!TextUtils.isEmpty(push.getUrl())) {
							intent = new Intent(context, H5Activity.class);
							intent.putExtra("extra_title", "");
							intent.putExtra("extra_url", push.getUrl());
						} else {
							intent = new Intent(context, MainActivity.class);
						}
						break;
					case 4:
						try {
							long rid = Long.parseLong(push.getUrl());
							intent = new Intent(context, TopicActivity.class);
							intent.putExtra("topicid", rid);
						} catch (Exception e) {
							intent = new Intent(context, MainActivity.class);
						}
						break;
					default:
						intent = new Intent(context, MainActivity.class);
						break;
				}
				break;
			default:
				intent = new Intent(context, MainActivity.class);
				break;
		}
		// The cast keeps only the low 32 bits of the pid. That int is both the request code and
		// the notification id, so a later push with the same value replaces this one.
		PendingIntent pi = PendingIntent.getActivity(context, (int) push.getPid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pi);
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = notification.build();

		// Applies the same ringer-mode rule as chat notifications, to the built notification
		// before it is posted.
		boolean setSound = SettingMessageStore.isSoundEnabled();
		boolean setVibrate = SettingMessageStore.isVibrateEnabled();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerModel = audioManager.getRingerMode();
		switch (ringerModel) {
			case AudioManager.RINGER_MODE_NORMAL:
				if (setSound) {
					n.defaults |= Notification.DEFAULT_SOUND;
				}
				if (setVibrate) {
					n.defaults |= Notification.DEFAULT_VIBRATE;
				}
				break;
			default:
				if (setVibrate) {
					n.defaults |= Notification.DEFAULT_VIBRATE;
				}
				break;
		}
		nm.notify((int)push.getPid(), n);
	}
}
