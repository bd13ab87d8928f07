/*
 * Runs the chat client in the background and relays traffic between it and bound client processes.
 * Incoming letters arrive through cyouClientHandlerInterface and get their user or circle details
 * from LetterRecentUserCache or, when the cache misses, from UserFieldsUtil, whose callback
 * re-enters the same routing. sentNotificationUtil then stores the letter and notifies, while
 * sentLiveMsgUtil only forwards without storing. Clients talk back through mBinder's setAllMessage
 * with CoreServiceContants type codes. Every outgoing message is serialized to a string by
 * ObjectBase64Util and broadcast to the registered callbacks by onBaseServiceMessage. The static
 * currentUdid and chatType, set by clients, decide whether a message belongs to the open chat.
 */
package com.dorvelio.chat.message;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.letterdb.LetterRecentUserCache;
import com.dorvelio.chat.message.queue.SendMessageQueue;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.model.PushObject;
import com.dorvelio.chat.oberver.observable.UserObservable;
import com.dorvelio.base.db.BaseContentProvider;
import com.dorvelio.widgets.dooaste.DooasteService;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.User;
import unnamed.UserSession;
import unnamed.ListFriendRequest;
import unnamed.UserPrivateGroupListRequest;
import unnamed.Logger;
import unnamed.SettingMessageStore;
import unnamed.ObjectBase64Util;
import unnamed.AppHelper;
import unnamed.ContactTable;
import unnamed.RecentMessageTable;
import unnamed.MessageCountQuery;
import unnamed.GroupTrendTable;

/**
 * Background chat service. Relays messages between the chat client and the
 * UI through the AIDL binder and registered callbacks.
 */
public class CoreService extends Service {
	protected static final String TAG = "CoreService";
	/**
	 * Target id of the chat the client currently shows, "0" meaning none. It is static, so every
	 * instance shares it, and it is set only through CURRENT_CHAT_UDID. Comparing it with a
	 * letter's target uid decides the read state and whether a letter is forwarded or notified.
	 */
	static String currentUdid = "0";
	/**
	 * Type of the open chat, -1 until a client reports one. Type 2 lets live letters with target
	 * "0" through in sentLiveMsgUtil and suppresses read marking in setAllMessage.
	 */
	static int chatType = -1;
	/**
	 * Outgoing queue, created in onCreate and used by SENT_LETTER, event types 30 and 31 and
	 * session exceptions, so those paths need onCreate to have run.
	 */
	SendMessageQueue sendMessageManager;

	/**
	 * Callbacks registered by bound clients. It is also handed to the client handler and the send
	 * queue so they report to the same clients, and broadcasts on it are serialized by locking on
	 * the list itself.
	 */
	final RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback = new RemoteCallbackList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Hands the handler the receive callbacks below and the callback list; the interface field
		// is an instance initializer, so it is already set here.
		MyCyouClientHandler.getInstance(cyouClientHandlerInterface,mBaseServiceCallback);
		LetterRecentUserCache.getIntance();
		ControlClientThreadUtil.getInstence();
		// The queue is only created when absent, so a repeated onCreate keeps the existing one.
		if(sendMessageManager==null){
			sendMessageManager=SendMessageQueue.getIntance(mBaseServiceCallback);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("message", "=========onStartCommand==========");
		// When a user with a non-zero uid is known but the client is not connected, the observable
		// is cleared and refilled from the session, so observers see a forced change even if the
		// stored user is the same. Otherwise the session user is loaded unconditionally.
		if(UserObservable.getInstance().getData()!=null && UserObservable.getInstance().getData().getUid()!=0){
			if(!ClientUtil.isConn()){
				UserObservable.getInstance().setDataAndForceNotify(null);
				if(UserSession.loadUserInfo().getUid()!=0){
					UserObservable.getInstance().setDataAndForceNotify(UserSession.loadUserInfo());
				}
				Logger.info("mUser:"+UserSession.loadUserInfo());
			}
		}else{
			UserObservable.getInstance().setDataAndForceNotify(UserSession.loadUserInfo());
			Logger.info("message789", "message789 onStartCommand onReceiveUserServiceMessage mUser==null");
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}


	/**
	 * Receives everything the chat client decodes. Private and circle letters are stored through
	 * sentNotificationUtil once their sender or circle details are filled; live letters only go to
	 * the open chat.
	 */
	MyCyouClientHandler.CyouClientHandlerInterface cyouClientHandlerInterface = new MyCyouClientHandler.CyouClientHandlerInterface() {

		@Override
		public void messageReceived(int op, LetterItem msg) {
			// initUserInfo returns true when the cache could fill the sender details; otherwise
			// the letter is fetched asynchronously and continues in userFieldsSeccess.
			if(LetterRecentUserCache.getIntance().initUserInfo(msg)){
				sentNotificationUtil(msg);
			}else{
				UserFieldsUtil.getUserInfo(userFieldsInterface, msg);
			}
		}
		
		@Override
		public void messageReceivedGroup(int op, LetterItem msg) {
			// circle letters: the circle's name and avatar come from the cache, else are fetched
			if(LetterRecentUserCache.getIntance().initGroupInfo(msg)){
				sentNotificationUtil(msg);
			}else{
				UserFieldsUtil.getGroupInfo(userFieldsInterface, msg);
			}
		}

		@Override
		public void messageReceivedLive(int op, LetterItem msg) {
			// Details are fetched only when the cache misses and the letter is neither type 85
			// with a nickname nor type 90 with both nickname and avatar. Example: a cache miss on
			// a type 85 letter with its nickname set makes the second clause false, so it is
			// forwarded at once.
			if(!LetterRecentUserCache.getIntance().initUserInfo(msg) && ( TextUtils.isEmpty(msg.getNickname()) || msg.getType()!=85)&& ( TextUtils.isEmpty(msg.getNickname()) ||TextUtils.isEmpty(msg.getAvatar()) || msg.getType()!=90) ){
				UserFieldsUtil.getUserInfo(userFieldsInterface, msg);
			}else{
				sentLiveMsgUtil(msg);
			}
		}
		@Override
		public void messageReceivedLiveP(int op, LetterItem msg) {
			// No detail lookup for this kind; it is forwarded as is if its chat is open.
			sentLiveMsgUtil(msg);
		}

		@Override
		public void onSessionOpen() {
		}

		@Override
		public void onSessionClose() {
		}

		@Override
		public void onSessionException() {
			// Lets the send queue react to the broken session; the queue must exist, which
			// onCreate ensures.
			sendMessageManager.onSessionException();
		}

		@Override
		public void messageNotice(NewMessage msg) {
			try{
				// Without a logged-in user there is no row to write, so the counts are dropped.
				if(UserObservable.getInstance().getData()!=null){
					RecentMessageTable rmtable = new RecentMessageTable();
					rmtable.setUid(UserObservable.getInstance().getData().getUid());
					rmtable.setComn(msg.getComn());
					rmtable.setFansn(msg.getFansn());
					rmtable.setLiken(msg.getLiken());
					rmtable.setAskn(msg.getAskn());
					rmtable.setAtMe(msg.getAtMe());
					// The system message count is only set when the server sent a non-zero value.
					if(msg.getSysMsg() != 0)
						rmtable.setSysMsg(msg.getSysMsg());
					MessageCountQuery query = new MessageCountQuery();
					query.setUids(new long[]{UserObservable.getInstance().getData().getUid()});
					// Upsert: update the row for this uid and insert when the update did not touch
					// exactly one row. Any Throwable here is caught and ignored, so the handler
					// never sees it.
					int i = rmtable.update(getContentResolver(), query);
					if (i != 1) {
						rmtable.insert(getContentResolver());
					}
				}
			}catch(Throwable th){

			}
		}

		@Override
		public void messageGroupTrend(JSONObject data) {
			JSONObject ct = data.optJSONObject("ct");
			if(ct == null)
				return;
			// names() is null for an empty object, so an empty ct writes nothing at all.
			JSONArray names = ct.names();
			if(names == null)
				return;
			int i = 0;
			int length = names.length();
			int count = 0;
			ContentValues[] cValues = new ContentValues[length];
			// One row per circle id with its trend count, while summing the counts. Example: ct
			// {"12":3,"15":2} gives two rows and a total of 5; a missing or non-numeric value
			// counts as 0 through optInt.
			while (i < length) {
				String name = names.optString(i);
				ContentValues cv = new ContentValues();
				int value = ct.optInt(name);
				cv.put("gid", name);
				cv.put("trend_count", value);
				cValues[i] = cv;
				i++;
				count += value;
			}
			// The bulk insert happens whether or not a user is logged in; only the per-user total
			// below needs one.
			getContentResolver().bulkInsert(GroupTrendTable.CONTENT_URI, cValues);

			if(UserObservable.getInstance().getData()!=null){
				RecentMessageTable rmtable = new RecentMessageTable();
				rmtable.setUid(UserObservable.getInstance().getData().getUid());
				rmtable.setTrendCount(count);
				MessageCountQuery query = new MessageCountQuery();
				query.setUids(new long[]{UserObservable.getInstance().getData().getUid()});
				// Same upsert as in messageNotice, storing the summed trend total.
				int index = rmtable.update(getContentResolver(), query);
				if (index != 1) {
					rmtable.insert(getContentResolver());
				}
			}
		}

		@Override
		public void messageEvent(EventMessage bean) {
			// Event 1004 is forwarded to the clients before loginOutSet clears notifications and
			// the user; 1002 is only forwarded and other types are ignored.
			switch (bean.mEventType) {
				case 1004:
					onBaseServiceMessage(CoreServiceContants.EVENT_MESSAGE, bean);
					loginOutSet();
					break;
				case 1002:
					onBaseServiceMessage(CoreServiceContants.EVENT_MESSAGE, bean);
					break;

				default:
					break;
			}
		}
		/**
		 * Handles a push notification and forwards it to the clients.
		 */
		@Override
		public void messageNotify(PushObject obj) {
			// Pushes with empty content are dropped. Type 81 first bumps sys_msg for the current
			// user by raw SQL through the content provider, and only then is the push forwarded to
			// the clients.
			if(!TextUtils.isEmpty(obj.getCt())){
				if(obj.getType() == 81){
					String sql = "UPDATE message_count SET sys_msg=sys_msg+1  where uid="
							+ UserObservable.getInstance().getData().getUid();
					Uri uri = BaseContentProvider.buildRawSqlUri(ContactTable.CONTENT_URI, sql);
					getContentResolver().update(uri, new ContentValues(), null, null);
				}
				onBaseServiceMessage(CoreServiceContants.PUSH_MESSAGE, obj);
			}
		}
	};

	/**
	 * Called when the user or group details of a message have been loaded.
	 */
	UserFieldsUtil.UserFieldsInterface userFieldsInterface=new UserFieldsUtil.UserFieldsInterface() {
		// needDao decides the route: letters that need storing go through sentNotificationUtil,
		// the rest are treated as live and only forwarded.
		public void userFieldsSeccess(Object item) {
			if(item instanceof LetterItem){
				LetterItem message=(LetterItem)item;
				if(!message.needDao()){
					sentLiveMsgUtil(message);
				}else{
					sentNotificationUtil(message);
				}
			}
		};
		public void groupFieldsSuccess(Object item) {
			if(item instanceof LetterItem){
				LetterItem message=(LetterItem)item;
				// Type 85 circle letters are live and only forwarded; all others are stored and
				// notified.
				if(message.getType() == 85){
					sentLiveMsgUtil(message);
				}else{
					sentNotificationUtil(message);
				}

				
			}
		};
	};
		
	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("guangquan","CoreService onBind");
		// Every bind gets the same binder instance.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding clears the observed user and forces its observers to be notified.
		UserObservable.getInstance().setDataAndForceNotify(null);
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Then starts the service again with an explicit intent resolved by AppHelper, so
		// destroying it leads to a restart.
		stopForeground(true);
		Intent localIntent = new Intent();
		localIntent.setClass(this, CoreService.class);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(AppHelper.resolveServiceIntent(this, localIntent));
	}

	/**
	 * Handles an event request sent by a client.
	 * @param bean the event
	 */
	final void onEventRequest(EventMessage bean) {
		// Runs client event requests: 32 queues a friend list request, 1003 reloads the user from
		// the session and then fetches friends and circles, and 30 and 31 go to the server through
		// the send queue. Other types are ignored.
		switch(bean.mEventType){
			case 32:
				new ListFriendRequest().addToQueue();
				break;

			case 1003:
				User user = UserSession.loadUserInfo();
				UserObservable.getInstance().setDataAndForceNotify(user);
				loadUserAllData();
				break;
			case 30:
			case 31:
				sendMessageManager.sendToServer(bean);
				break;
		}
	}

	/**
	 * Loads the friend list and the group list of the current user.
	 */
	public void loadUserAllData() {
		// Both requests need a logged-in user; with uid 0 it logs and returns without queuing
		// anything.
		if(UserSession.getUser().getUid()==0){
			Logger.error("loadUserAllData err ,uid = 0="+UserSession.getUser());
			return;
		}
		Logger.info("===========loadUserAllUserData==========");
		new ListFriendRequest().addToQueue();
		Logger.info("===========loadUserAllGroupData==========");
		new UserPrivateGroupListRequest().addToQueue();
	}
	
	/**
	 * Resets state after logout.
	 */
	final void loginOutSet() {
		// Clears all chat notifications first, then the observed user with a forced notify.
		NotificationUtil.clearNotify(this);
		UserObservable.getInstance().setDataAndForceNotify(null);
	}
	/**
	 * Forwards a live message to the clients if its chat is currently open.
	 */
	protected void sentLiveMsgUtil(LetterItem message){
		// Only the open chat receives it: the target must equal currentUdid, or be "0" while
		// chatType is 2. Nothing is stored, so a live letter for any other chat is dropped.
		if(currentUdid.equals(message.getTargetUid()) || (TextUtils.equals("0", message.getTargetUid()) && chatType==2)){
			onBaseServiceMessage(CoreServiceContants.RECEIVE_MESSAGE, message);
		}
	}
	/**
	 * Stores a message, then forwards it to the open chat or shows a notification.
	 */
	protected void sentNotificationUtil(LetterItem message) {
		// Marked read (1) when its chat is open, else unread (2), before storing; the instance
		// returned by LetterDao.insert is the one used from here on.
		message.setIsread(currentUdid.equals(message.getTargetUid()) ? 1 : 2);
		message = LetterDao.insert(message, true);
		if (currentUdid.equals(message.getTargetUid())) {
			// the chat with this target is open, let the client handle it
			onBaseServiceMessage(CoreServiceContants.RECEIVE_MESSAGE, message);
		} else {
			// Notifications need both sw and swg equal to 1; flag 100 skips the system
			// notification but still allows the float window below.
			if (message.getSw() == 1 && message.getSwg() == 1) {
				// notifications are switched on
				if (message.getFlag() != 100) {
					NotificationUtil.chatNotofication(this, message);
				}
				// Types 7 and 21 open the float window through DooasteService when it is enabled
				// in settings: 7 uses the circle name and avatar with action_type 1, and 21 uses
				// the sender's nickname and avatar with action_type 0.
				switch (message.getType()){
					case 7:
						if(SettingMessageStore.isFloatShowEnabled()){
							Intent intentt = new Intent(this,DooasteService.class);
							intentt.putExtra("title",message.getGroupName()+"圈子有一张10秒图片，快来看啊");
							intentt.putExtra("icon",message.getGroupAvatar());
							intentt.putExtra("gid",message.getTargetUid());
							intentt.putExtra("gname",message.getGroupName());
							intentt.putExtra("action_type",1);
							startService(intentt);
						}
						break;
					case 21:
						if(SettingMessageStore.isFloatShowEnabled()){
							Intent intentt = new Intent(this,DooasteService.class);
							intentt.putExtra("title",message.getNickname()+"有一张10秒图片，快来看啊");
							intentt.putExtra("icon",message.getAvatar());
							intentt.putExtra("gid",message.getTargetUid());
							intentt.putExtra("gname",message.getNickname());
							intentt.putExtra("action_type",0);
							startService(intentt);
						}
						break;
				}
			}
		}
		// Type 57 removes the circle whose id is the sender uid, whether or not its chat was open
		// or notified.
		if (message.getType() == 57) {
			AllInfoFactory.INSTANCE.deleteGroup(Long.parseLong(message.getFromUid()));
		}
	}

	/**
	 * Sends a message to all registered client callbacks.
	 * @param msgId
	 * @param message
	 */
	final void onBaseServiceMessage(int msgId, Object message) {
		// Serialized once, and the same string is sent to each callback.
		String msg = ObjectBase64Util.serialize(message);
		// RemoteCallbackList allows only one broadcast at a time, so callers on different threads
		// are serialized here, and finishBroadcast must follow every beginBroadcast.
		synchronized (mBaseServiceCallback) {
			int n = mBaseServiceCallback.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					// A failing callback is logged and skipped so the rest still get the message;
					// callbacks of dead processes are dropped by RemoteCallbackList itself.
					mBaseServiceCallback.getBroadcastItem(i).onCallback(msgId, msg);
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}
			mBaseServiceCallback.finishBroadcast();
		}
	}
	/**
	 * Binder handed out to clients.
	 */
	private final ICoreServiceAidl.Stub mBinder = new ICoreServiceAidl.Stub() {

		@Override
		public void registerBaseServiceCallback(IBaseServiceCallback callback)
				throws RemoteException {
			// Runs on a binder thread; RemoteCallbackList copes with concurrent registration and
			// drops the callback when its process dies.
			mBaseServiceCallback.register(callback);
		}

		@Override
		public void unregisterBaseServiceCallback(IBaseServiceCallback callback)
				throws RemoteException {
			mBaseServiceCallback.unregister(callback);
		}

		/**
		 * Handles a message sent by a client.
		 */
		@Override
		public void setAllMessage(int type, String msg) throws RemoteException {
			// msg is decoded according to the type; types not listed here are ignored.
			switch (type) {
				case CoreServiceContants.CURRENT_CHAT_UDID:
					try{
						Logger.info("message789", "CURRENT_CHAT_UDID ="+ msg);
						if(TextUtils.isEmpty(msg)){
							break;
						}
						// The expected format is "<udid>_<chatType>". Example: "123_1" sets
						// currentUdid to "123" and chatType to 1, marks that chat read and clears
						// its notification, while "0_5" with chatType 1 is ignored because it
						// names no chat and a different type. A message without "_" or with a
						// non-numeric type throws and is only logged.
						String[] ss = msg.split("_");
						int newChatType = Integer.parseInt(ss[1]);

						if(chatType == newChatType || !TextUtils.equals("0", ss[0])){
							chatType = newChatType;
							currentUdid = ss[0];
							// Read marking and notification clearing are skipped for no chat and
							// for chat type 2; the udid must parse as an int here.
							if(!"0".equals(currentUdid) && chatType != 2){
								LetterRecentUserCache.getIntance().setHaveReadUdid(currentUdid, chatType);
								NotificationUtil.clearNotify(CoreService.this, Integer.parseInt(currentUdid));
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					break;
				case CoreServiceContants.LOGIN_OUT:
					loginOutSet();
					break;
				case CoreServiceContants.GET_USERINFO://返回用户信息时
					try{
						// msg carries a serialized User; a failed decode or cast is logged and
						// leaves the observed user unchanged.
						User user = (User) ObjectBase64Util.deserialize(msg);
						UserObservable.getInstance().setDataAndForceNotify(user);
					}catch(Exception e){
						Logger.error(e);
					}
					break;


				case CoreServiceContants.SENT_LETTER://发送各种类型消息
					Logger.info("message789","core service deal send letter");
					try {
						LetterItem message=null;
						// The decoded letter goes to the send queue, which was created with the
						// shared callback list.
						message=(LetterItem) ObjectBase64Util.deserialize(msg);
						sendMessageManager.add(message);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.info("message789","core service deal send letter err="+e.toString());
						Logger.error(e);
					}
					break;
				case CoreServiceContants.EVENT_MESSAGE:
					try{
						// Decode errors are printed but not logged, and the request is then
						// dropped.
						EventMessage bean = (EventMessage) ObjectBase64Util.deserialize(msg);
						onEventRequest(bean);
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
			}
		}
	};
}
