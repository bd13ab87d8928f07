/*
 * Receives callbacks from the core service as a type code plus a string. Where needed, it decodes
 * the string with ObjectBase64Util and forwards the result to the matching observable, the session
 * or a notification. Decoding and cast errors are caught and logged within each branch, and
 * unknown codes are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.message.IBaseServiceCallback;
import com.dorvelio.chat.message.NotificationUtil;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.model.PushObject;
import com.dorvelio.chat.oberver.observable.EventMessageObservable;
import com.dorvelio.chat.oberver.observable.PushMessageObservable;
import com.dorvelio.chat.oberver.observable.SendMessageObservable;
import com.dorvelio.widgets.dooaste.DooasteService;

public class ServiceCallbackHandler extends IBaseServiceCallback.Stub {

	final GuangQuanApplication app;

	public ServiceCallbackHandler(final GuangQuanApplication app) {
		super();
		this.app = app;
	}

	@Override
	public void onCallback(int type, String value) {
		switch (type) {
		// Send succeeded: the value decodes to a LetterItem, which is passed to the send
		// observable.
		case 100003:
			try {
				LetterItem letterItem = (LetterItem) ObjectBase64Util.deserialize(value);
				SendMessageObservable.getInstance().onSendSuccess(letterItem);

			} catch (Exception e) {
				Logger.logInfo("错误！！！");
			}

			break;
		// Send failed: the same decoding is used, and the item is reported to the send observable
		// as failed.
		case 100004:
			try {
				LetterItem letterItem = (LetterItem) ObjectBase64Util.deserialize(value);
				SendMessageObservable.getInstance().onSendFailed(letterItem);
			} catch (Exception e) {
				Logger.logInfo("错误！！！");
			}
			break;

		// Ignores the value. When a user with a nonzero uid is logged in, serializes that user and
		// pushes it to the core service.
		case 100009:
			User user = UserSession.getUser();
			Logger.logDebug("newmessge798", " iUserServiceCallback");
			if (user != null && user.getUid() != 0L) {
				String data = ObjectBase64Util.serialize(user);
				try {
					GuangQuanApplication.getCoreService().setAllMessage(200002, data);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			break;
		// Incoming message: the decoded LetterItem goes to the push observable.
		case 100010:
			try {
				LetterItem letterItem = (LetterItem) ObjectBase64Util.deserialize(value);
				PushMessageObservable.getInstance().onReceiveMessage(letterItem);
			} catch (Exception e) {
				Logger.logInfo(e.toString());
			}
			break;
		case 3000001:
			try {
				EventMessage eventMessage = (EventMessage) ObjectBase64Util.deserialize(value);
				if (eventMessage != null) {
					// One event type goes to the event observable, one kicks out the session, and
					// any other is dropped. A null decode does nothing.
					switch (eventMessage.mEventType) {
					case 1002:
						EventMessageObservable.getInstance().onReceiveEvent(eventMessage);
						break;
					case 1004:
						UserSession.kickOut(GuangQuanApplication.getInstance());
						Logger.logDebug("*******************:" + eventMessage.mEventType);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				Logger.logInfo(e.toString());
			}
			break;
		case 3000002:
			Logger.logDebug("===========PUSHMESSAGE==========");
			try {
				PushObject push = (PushObject) ObjectBase64Util.deserialize(value);
				if (push != null) {
					// In the foreground, only type 82 pushes act, starting DooasteService with
					// title, icon, rid and uid extras. In the background, a notification shows
					// only when getSw() is 1.
					if (AppHelper.isAppInForeground()) {
						if (push.getType() == 82) {
							Intent intent = new Intent(app.getApplicationContext(), DooasteService.class);
							intent.putExtra("title", push.getCt());
							intent.putExtra("icon", push.getUrl());
							intent.putExtra("rid", push.getPid());
							intent.putExtra("uid", push.getUid());
							intent.putExtra("action_type", 2);
							app.startService(intent);
						}
					} else {
						if (push.getSw() == 1) {
							NotificationUtil.showPush(app, push);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
