package com.dorvelio.chat.message;

import android.content.ContentValues;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.branelin.chatclientapi.ClientUtil;
import com.branelin.chatclientapi.handler.CyouClientHandler;
import com.branelin.chatclientapi.util.Rc4Util;
import com.branelin.chatclientapi.util.Rc4VO;
import com.branelin.chatclientapi.vo.Message;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.letterdb.LetterRecentUserCache;
import com.dorvelio.chat.message.queue.SendMessageQueue;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.model.PushObject;
import com.dorvelio.chat.oberver.observable.UserObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthKeyInfo;
import unnamed.ClientInfoUtil;
import unnamed.ContactQueryBuilder;
import unnamed.DeviceInfoUtil;
import unnamed.Logger;
import unnamed.ObjectBase64Util;
import unnamed.RecentMessageBuilder;
import unnamed.SharedPrefs;
import unnamed.SimpleUser;
import unnamed.UserInfoQuery;
import unnamed.UserSession;

public class MyCyouClientHandler extends CyouClientHandler {
	private Message msg;

	private static MyCyouClientHandler myCyouClientHandler;
	private CyouClientHandlerInterface myCyouClientHandlerInterface;

	private RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback;

	public static final int TEXT = 2;

	public static final int PICTURE = 3;

	public static final int ARGUMENT_ERROR = 41;

	public static final int JSON_ERROR = 42;

	public static final int SERVER_ERROR = 44;

	public static final int COLSE_CONN = 9;

	public static final int ERROR_45 = 45;

	public static final int GROUP_TEXT = 5;

	public static final int GROUP_PICTURE = 6;

	public static final int MUTUALEXCLUSION = 51;

	public static final int SINGLE_10PICTURE = 21;

	public static final int GROUP_TEN_PICTURE = 7;

	public static final int OFFLINE_USER_MESSAGE = 30; // 离线单聊

	public static final int OFFLINE_GROUP_MESSAGE = 31; // 离线群聊

	public static final int UNREAD_MESSAGE = 53; //离线所有消息

	public static final int NOTICE_COUNT = 54;  //通知数字变更

	public static final int GROUP_USER_ADD = 66;

	public static final int LIVE_IN_VIEWER = 84;//长链推送 直播在线人数变更

	public static final int LIVE_TEXT = 85;//长链推送 直播评论

	public static final int LIVE_OUT_VIEWER = 86;//长链推送 离开直播间

	public static final int LIVE_PRAISE = 87;//长链推送 直播点赞

	public static final int LIVE_CLOSE = 88;//长链推送 关播

	public static final int LIVE_BAN = 89;//长链推送 禁言

	public static final int LIVE_GIFT = 90;//长链推送 礼物

	public static final int LIVE_GIFT_ERR = 49;//长链推送 礼物错误

	private ExecutorService executorService;



	public static final int MESSAGE_SUCCESS = 200;

	public static final int COMMON_SUCCESS = 40;

	public static final int ERROR_47 = 47;

	public static final int ERROR_48 = 48;

	public static final int PUSH_NOTIFY = -10000;

	public static final int PUSH_COMMON = 81;

	/**
	 * 服务器发送更新对应group
	 */
	public static final int GROUP_USER_REMOVE = 56;

	public static final int GROUP_TREND = 58;

	public static final int PUSH_LIVE = 82;

	public static final int INVITE_CARD = 59;

	public static final int CONFIG_CHANGE = 60;

	public static final int PUSH_NEW_FANS = 61;

	public static final int PUSH_LIKE = 62;

	public static final int PUSH_SUPER_LIKE = 63;

	public static final int PUSH_COMMENT = 64;

	public static final int PUSH_REPLY = 65;

	public static final int PUSH_GROUP_USER_ADD = 67;

	public static final int PUSH_AT = 69;

	public static final int SINGLE_NOTICE = 70; //公告通知

	public static final int GROUP_USER_KICK_OUT = 57;

	public static final int OFFLINE_ALL_MESSAGE = 53;

	private String oldUdid;

	public static synchronized MyCyouClientHandler getInstance() {
		return myCyouClientHandler;
	}

	public static synchronized MyCyouClientHandler getInstance(
			CyouClientHandlerInterface myCyouClientHandlerInterface,
			RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback) {
		if (myCyouClientHandler == null) {
			myCyouClientHandler = new MyCyouClientHandler(
					myCyouClientHandlerInterface, mBaseServiceCallback);
		}
		return myCyouClientHandler;
	}



	private MyCyouClientHandler(
			CyouClientHandlerInterface myCyouClientHandlerInterface,
			RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback) {
		this.myCyouClientHandlerInterface = myCyouClientHandlerInterface;
		this.mBaseServiceCallback = mBaseServiceCallback;
		executorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		cause.printStackTrace();
		Logger.error("message789", "exceptionCaught:" + session.getId() + ",cause:" + cause);

		UserObservable.getInstance().setDataAndForceNotify(null);

		myCyouClientHandlerInterface.onSessionException();
		ClientUtil.close();
	}

	@Override
	public synchronized void messageReceived(IoSession session, Object message) {
		com.branelin.chatclientapi.vo.Package pack = (com.branelin.chatclientapi.vo.Package) message;
		int msgType = pack.getMsgtype();
		Logger.debug("message789", "====messageReceived=====:" + msgType);
		String json = null;
		if (pack.getJson() == null || pack.getJson().length == 0) {
			Logger.debug("message789", "[接收] json : 无" + "  msgtype : " + msgType);
		} else {
			Rc4VO rc4VO3 = Rc4Util.decryptionRC4(pack.getJson(),
					(byte[]) session.getAttribute("RDE"),
					(Integer) session.getAttribute("RDEx"),
					(Integer) session.getAttribute("RDEy"));
			if (TextUtils.isEmpty(rc4VO3.getStr())
					|| !rc4VO3.getStr().startsWith("{")
					|| !rc4VO3.getStr().endsWith("}")) {
				Logger.error("message789", "[接收] json parse ERR : ");
				ClientUtil.close();
				return;
			}
			System.out.println("");
			Logger.debug("message789", "[接收] json : " + rc4VO3.getStr() + " msgtype : " + msgType);
			session.setAttribute("RDE", rc4VO3.getKey());
			session.setAttribute("RDEx", rc4VO3.getX());
			session.setAttribute("RDEy", rc4VO3.getY());
			json = rc4VO3.getStr();
		}
		switch (msgType) {
			case PUSH_AT:
			case PUSH_REPLY:
			case PUSH_COMMENT:
			case PUSH_SUPER_LIKE:
			case PUSH_LIKE:
			case PUSH_NEW_FANS:
			case PUSH_GROUP_USER_ADD:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						PushObject pushObject = new PushObject();
						pushObject.setCt(jsonObject.optString("ct"));
						pushObject.setPid(jsonObject.optLong("pid"));
						pushObject.setSw(jsonObject.optInt("sw"));
						pushObject.setType(msgType);
						myCyouClientHandlerInterface.messageNotify(pushObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case PUSH_COMMON:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						PushObject pushObject = new PushObject();
						pushObject.setCt(jsonObject.optString("ct"));
						pushObject.setSw(1);
						pushObject.setType(msgType);
						pushObject.setFlag(jsonObject.optInt("flag"));
						pushObject.setUrl(jsonObject.optString("url"));
						myCyouClientHandlerInterface.messageNotify(pushObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case TEXT:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveText(msgType, jsonObject);
					} catch (Exception e) {
					}
				}

				break;

			case GROUP_USER_ADD:
			case GROUP_USER_REMOVE:
			case GROUP_USER_KICK_OUT:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveGroupOperation(msgType, jsonObject);
					} catch (Exception e) {
					}
				}
				break;

			case PICTURE:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveSinglePicture(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			case SINGLE_10PICTURE:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveSingleTenPicture(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			case GROUP_TEXT:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveGroupText(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			case GROUP_TEN_PICTURE:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveGroupTenPicture(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case GROUP_PICTURE:

				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveGroupPicture(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			case MUTUALEXCLUSION: // 互踢操作
				UserObservable.getInstance().setDataAndForceNotify(null);
				UserSession.logout();

				EventMessage eventMessage = new EventMessage();
				eventMessage.mEventType = 1004;
				myCyouClientHandlerInterface.messageEvent(eventMessage);
				break;
			case JSON_ERROR:
			case ARGUMENT_ERROR:
			case SERVER_ERROR:
				UserObservable.getInstance().setDataAndForceNotify(null);
				myCyouClientHandlerInterface.onSessionException();
				ClientUtil.close();
				break;

			case CONFIG_CHANGE: //更新长链接服务器配置
				if (!TextUtils.isEmpty(json)) {
					AuthKeyInfo chatConfigEntity = new AuthKeyInfo();
					try {
						JSONObject jsonObject = new JSONObject(json);
						chatConfigEntity.setPort(jsonObject.optInt("port"));
						chatConfigEntity.setIp(jsonObject.optString("ip"));
						chatConfigEntity.setPublicKey(jsonObject.optString("publicKey"));
						chatConfigEntity.setHeartbeat(jsonObject.optInt("heartbeat"));
						String seriString = ObjectBase64Util.serialize(chatConfigEntity);
						Logger.debug("message789", "seriString:" + seriString);
						SharedPrefs.putString(GuangQuanApplication.getInstance(), "chat_server_config", SharedPrefs.NotifyKeys.configStr.key, seriString);
						ControlClientThreadUtil.setConfig(chatConfigEntity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				UserObservable.getInstance().setDataAndForceNotify(UserSession.loadUserInfo());

				break;
			case LIVE_TEXT: //直播评论
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLiveText(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			break;
			case LIVE_GIFT: //直播礼物
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLiveGift(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case LIVE_IN_VIEWER: //直播进入用户
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLiveViewer(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case LIVE_OUT_VIEWER: //直播离开用户
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLiveViewer(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			break;
			case LIVE_PRAISE: //直播点赞
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLivePraise(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case LIVE_CLOSE: //直播关播
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLiveClose(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case LIVE_BAN: //直播禁言
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveLiveBan(msgType, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case LIVE_GIFT_ERR:
				try {
					JSONObject jsonObject = new JSONObject(json);
					receiveLiveGiftErr(msgType, jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NOTICE_COUNT: //通知总数变化
				if (!TextUtils.isEmpty(json)) {
					Logger.debug("message789", "接收到数字变更通知");
					final String finalJsonContent1 = json;
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							try {
								receiveNoticeCount(finalJsonContent1);
								LetterRecentUserCache.getIntance().updateAllMessageCount();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				}
				break;
			case UNREAD_MESSAGE: //接收多个未读
				if (!TextUtils.isEmpty(json)) {
					Logger.debug("message789", "接收到离线消息open推送");
					final String finalJsonContent = json;
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							try {
								receiveUnreadMessage(finalJsonContent);
								LetterRecentUserCache.getIntance().updateAllMessageCount();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case GROUP_TREND: //接收到通知
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject != null) {
							myCyouClientHandlerInterface.messageGroupTrend(jsonObject);
							LetterRecentUserCache.getIntance().updateAllMessageCount();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case INVITE_CARD:
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						receiveInvideCard(INVITE_CARD, jsonObject);
					} catch (Exception e) {
					}
				}
				break;
		}

		if (msgType == OFFLINE_USER_MESSAGE || msgType == OFFLINE_GROUP_MESSAGE) {
			EventMessage eventMessage = new EventMessage();
			eventMessage.mEventType = 1002;
			myCyouClientHandlerInterface.messageEvent(eventMessage);
		}

		if (msgType == SINGLE_NOTICE) {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					receiveSingleNotice(msgType, jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (msgType >= COMMON_SUCCESS && msgType <= ERROR_48) {
			SendMessageQueue sendMessageQueue = SendMessageQueue.getInstance();
			if (sendMessageQueue == null) {
				sendMessageQueue = SendMessageQueue.getIntance(mBaseServiceCallback);
			}
			String msgId = null;
			try {
				JSONObject jsonObject = new JSONObject(json);
				msgId = jsonObject.optString("ct");
			} catch (Exception e) {

			}
			sendMessageQueue.onSendCallback(msgType, msgId);
		}

		if (msgType == TEXT || msgType == PICTURE || msgType == GROUP_TEXT
				|| msgType == GROUP_PICTURE || msgType == GROUP_TEN_PICTURE) {
			ClientUtil.write(null, 40);
			Logger.debug("message789", "respone to server 40");
		}
	}

	private void receiveSingleNotice(int msgType, JSONObject jsonObject) {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setTargetUid(jsonObject.optString("tg"));
		letterItem.setFromUid(jsonObject.optString("tg"));
		letterItem.setFlag(jsonObject.optInt("flag"));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		if (letterItem.getFlag() == 100) {
			UserInfoQuery userInfoQuery = new UserInfoQuery();
			userInfoQuery.setQueryType(Integer.valueOf(3));
			ContactQueryBuilder contactQueryBuilder = new ContactQueryBuilder();
			contactQueryBuilder.setUid(Long.parseLong(letterItem.getTargetUid()));
			AllInfoFactory.INSTANCE.updateUserInfo(userInfoQuery, contactQueryBuilder);
		}
		myCyouClientHandlerInterface.messageReceived(msgType, letterItem);
	}

	private LetterItem receiveSingleOfflineNotice(JSONObject jsonObject) {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(SINGLE_NOTICE);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setTargetUid(jsonObject.optString("tg"));
		letterItem.setFromUid(jsonObject.optString("tg"));
		letterItem.setFlag(jsonObject.optInt("flag"));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		return letterItem;
	}

	private void receiveGroupOperation(int msgType, JSONObject jsonObject) {

		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setTargetUid(jsonObject.optString("gid"));
		letterItem.setFromUid(jsonObject.optString("gid"));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		myCyouClientHandlerInterface.messageReceivedGroup(msgType, letterItem);

	}


	private void receiveGroupTenPicture(int msgType, JSONObject jsonObject) {
		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setSw(jsonObject.optInt("sw"));
		letterItem.setSwd(jsonObject.optInt("swd"));
		letterItem.setSwg(jsonObject.optInt("swg"));
		letterItem.setContent("[十秒图片]");
		letterItem.setTargetUid(jsonObject.optString("gid"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setIsread(2);
		letterItem.setImageUrl(jsonObject.optString("pic"));
		letterItem.setWidth(jsonObject.optInt("w"));
		letterItem.setHeight(jsonObject.optInt("h"));
		letterItem.setSendState(100003);
		myCyouClientHandlerInterface.messageReceivedGroup(msgType, letterItem);
	}

	private void receiveSingleTenPicture(int msgType, JSONObject jsonObject) {
		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setSw(jsonObject.optInt("sw"));
		letterItem.setSwd(jsonObject.optInt("swd"));
		letterItem.setSwg(jsonObject.optInt("swg"));
		letterItem.setContent("[十秒图片]");
		letterItem.setTargetUid(jsonObject.optString("cu"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setIsread(2);
		letterItem.setImageUrl(jsonObject.optString("pic"));
		letterItem.setWidth(jsonObject.optInt("w"));
		letterItem.setHeight(jsonObject.optInt("h"));
		letterItem.setSendState(100003);
		myCyouClientHandlerInterface.messageReceived(msgType, letterItem);
	}

	private void receiveGroupPicture(int msgType, JSONObject jsonObject) {
		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setSw(jsonObject.optInt("sw"));
		letterItem.setSwd(jsonObject.optInt("swd"));
		letterItem.setSwg(jsonObject.optInt("swg"));
		letterItem.setContent("[图片]");
		letterItem.setTargetUid(jsonObject.optString("gid"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setIsread(2);
		letterItem.setImageUrl(jsonObject.optString("pic"));
		letterItem.setWidth(jsonObject.optInt("w"));
		letterItem.setHeight(jsonObject.optInt("h"));
		letterItem.setSendState(100003);
		myCyouClientHandlerInterface.messageReceivedGroup(msgType, letterItem);
	}

	private void receiveSinglePicture(int msgType, JSONObject jsonObject) {

		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setSw(jsonObject.optInt("sw"));
		letterItem.setSwd(jsonObject.optInt("swd"));
		letterItem.setSwg(jsonObject.optInt("swg"));
		letterItem.setContent("[图片]");
		letterItem.setTargetUid(jsonObject.optString("cu"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setIsread(2);
		letterItem.setImageUrl(jsonObject.optString("pic"));
		letterItem.setWidth(jsonObject.optInt("w"));
		letterItem.setHeight(jsonObject.optInt("h"));
		letterItem.setSendState(100003);

		myCyouClientHandlerInterface.messageReceived(msgType, letterItem);
	}

	final void receiveNoticeCount(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		NewMessage newMessage = new NewMessage();
		newMessage.setComn(jsonObject.optInt("comn"));
		newMessage.setFansn(jsonObject.optInt("fansn"));
		newMessage.setLiken(jsonObject.optInt("liken"));
		newMessage.setAskn(jsonObject.optInt("askn"));
		newMessage.setAtMe(jsonObject.optInt("contactsnum"));
		newMessage.setSysMsg(jsonObject.optInt("mnum"));
		myCyouClientHandlerInterface.messageNotice(newMessage);
	}

	final void receiveUnreadMessage(String jsonString) throws JSONException {
		JSONObject rootObject = new JSONObject(jsonString);
		JSONArray jsonArray = rootObject.optJSONArray("data");
		if (jsonArray != null) {
			HashMap<String, LetterItem> maxGroupMaps = new HashMap<>();
			HashMap<String, LetterItem> maxUserMaps = new HashMap<>();
			HashMap<String, Integer> groupCount = new HashMap<>();
			HashMap<String, Integer> userCount = new HashMap<>();

			int unreadMessageSize = jsonArray.length();
			for (int i = 0; i < unreadMessageSize; i++) {
				JSONObject childJsonObject = jsonArray.optJSONObject(i);
				if (childJsonObject != null) {
					int msgType = childJsonObject.optInt("tp");
					int chatType = ChatUtil.getChatType(msgType);
					if (chatType == 1) {
						LetterItem letterItem = receiveOfflineGroupMessage(childJsonObject);
						// 预先存储一波
						LetterItem oldLetterItem = maxGroupMaps.get(letterItem.getTargetUid());
						maxGroupMaps.put(letterItem.getTargetUid(), oldLetterItem != null ? (oldLetterItem.getId() > letterItem.getId() ? oldLetterItem : letterItem) : letterItem);
						Integer count = groupCount.get(letterItem.getTargetUid());
						count = count != null ? count + 1 : 1;
						groupCount.put(letterItem.getTargetUid(), count);
					} else {
						LetterItem letterItem;
						if (msgType == SINGLE_NOTICE) {
							letterItem = receiveSingleOfflineNotice(childJsonObject);
						} else {
							letterItem = receiveOfflineUserMessage(childJsonObject);

						}
						// 预先存储一波
						LetterItem oldLetterItem = maxUserMaps.get(letterItem.getTargetUid());
						maxUserMaps.put(letterItem.getTargetUid(), oldLetterItem != null ? (oldLetterItem.getId() > letterItem.getId() ? oldLetterItem : letterItem) : letterItem);
						Integer count = userCount.get(letterItem.getTargetUid());
						count = count != null ? count + 1 : 1;
						userCount.put(letterItem.getTargetUid(), count);
					}
				}
			}

			Logger.debug("message789", "userMaxMaps:" + maxUserMaps + ",userCount:" + userCount);
			Logger.debug("message789", "groupMaxMaps:" + maxGroupMaps + ",groupCount:" + groupCount);
			insertOfflineRecentMessage(maxUserMaps, userCount);
			insertOfflineRecentMessage(maxGroupMaps, groupCount);

			if (unreadMessageSize > 0) {
				ClientUtil.write("", 37);
			}
		}
	}

	private void insertOfflineRecentMessage(HashMap<String, LetterItem> maps, HashMap<String, Integer> count) throws JSONException {
		//collect friend info

		ConcurrentHashMap<String, SimpleUser> simpleUserConcurrentHashMap = LetterRecentUserCache.getIntance().getAllSavedUserInfo();
		//collect group info
		ConcurrentHashMap<String, SimpleUser> simpleGroupConcurrentHashMap = LetterRecentUserCache.getIntance().getAllSavedGroupInfo();
		//collect self info
		long selfUid = UserSession.loadUserInfo().getUid();

		if (maps != null) {
			Set<String> keys = maps.keySet();
			List<ContentValues> contentValuesList = new ArrayList<>();
			for (String key : keys) {
				LetterItem letterItem = maps.get(key);
				if (letterItem != null) {
					int type = letterItem.getType();
					int chatType = ChatUtil.getChatType(type);
					if (chatType != -1) {
						RecentMessageBuilder builder = new RecentMessageBuilder();
						builder.setSelfUid(selfUid);
						builder.setLastMessageType(Integer.valueOf(type));
						builder.setMessageType(Integer.valueOf(type));
						if (chatType == 1) {
							builder.setChatId(Long.parseLong(letterItem.getTargetUid()));
							builder.setFromUid(Long.parseLong(letterItem.getFromUid()));
							SimpleUser simpleUser = simpleGroupConcurrentHashMap.get(letterItem.getTargetUid());
							if (simpleUser != null) {
								builder.setAvatar(simpleUser.getAvatar());
								builder.setNickname(simpleUser.getNickname());
							}

						} else {
							builder.setChatId(Long.parseLong(letterItem.getFromUid()));
							builder.setFromUid(Long.parseLong(letterItem.getFromUid()));
							SimpleUser simpleUser = simpleUserConcurrentHashMap.get(letterItem.getFromUid());
							if (simpleUser != null) {
								builder.setAvatar(simpleUser.getAvatar());
								builder.setNickname(simpleUser.getNickname());
							}
						}
						builder.setChatType(chatType);
						Integer messageCount = count.get(key);
						messageCount = messageCount != null ? messageCount : 1;
						builder.setUnreadCount(messageCount);
						builder.setMessageId(Long.valueOf(letterItem.getId()));
						builder.setLastMessageId(Long.valueOf(letterItem.getId()));
						builder.setContent(letterItem.getContent());
						contentValuesList.add(builder.toContentValues());
					}
				}
			}
			ContentValues[] contentValueArray = new ContentValues[contentValuesList.size()];
			LetterRecentUserCache.getIntance().bulkInsertRecentMessageData(contentValuesList.toArray(contentValueArray));
		}

	}


	private LetterItem receiveOfflineGroupMessage(JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = null;
		if (jsonObject != null) {
			long selfUid = UserSession.loadUserInfo().getUid();
			int type = jsonObject.optInt("tp");
			letterItem = new LetterItem();
			letterItem.setFromUid(String.valueOf(jsonObject.optLong("cu")));
			letterItem.setType(type);
			letterItem.setId(jsonObject.optLong("msgid"));
			if (type == GROUP_TEN_PICTURE) {
				letterItem.setContent("[十秒图片]");
			} else if (type == GROUP_PICTURE) {
				letterItem.setContent("[图片]");
			} else {
				letterItem.setContent(jsonObject.optString("ct"));

			}
			letterItem.setTargetUid(String.valueOf(jsonObject.optLong("gid")));
			letterItem.setToUid(String.valueOf(selfUid));
			letterItem.setCreatetime(jsonObject.optLong("msgid"));
			letterItem.setIsread(2);
			letterItem.setImageUrl(jsonObject.optString("pic"));
			letterItem.setWidth(jsonObject.optInt("w"));
			letterItem.setHeight(jsonObject.optInt("h"));
			letterItem.setSendState(100003);
			LetterRecentUserCache.getIntance().initGroupInfo(letterItem);
			LetterDao.insert(letterItem, false);
		}
		return letterItem;
	}

	private LetterItem receiveOfflineUserMessage(JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = null;
		if (jsonObject != null) {
			long selfUid = UserSession.loadUserInfo().getUid();
			int type = jsonObject.optInt("tp");
			letterItem = new LetterItem();
			letterItem.setFromUid(String.valueOf(jsonObject.optLong("cu")));
			letterItem.setType(type);
			letterItem.setId(jsonObject.optLong("msgid"));
			if (type == SINGLE_10PICTURE) {
				letterItem.setContent("[十秒图片]");
			} else if (type == PICTURE) {
				letterItem.setContent("[图片]");
			} else {
				letterItem.setContent(jsonObject.optString("ct"));

			}
			letterItem.setTargetUid(String.valueOf(jsonObject.optLong("cu")));
			letterItem.setToUid(String.valueOf(selfUid));
			letterItem.setCreatetime(jsonObject.optLong("msgid"));
			letterItem.setIsread(2);
			letterItem.setSendState(100003);

			letterItem.setInviteGroupAvatar(jsonObject.optString("gpic"));
			letterItem.setInviteGroupName(jsonObject.optString("gname"));
			letterItem.setInviteGroupGid(jsonObject.optString("gid"));

			letterItem.setImageUrl(jsonObject.optString("pic"));
			letterItem.setWidth(jsonObject.optInt("w"));
			letterItem.setHeight(jsonObject.optInt("h"));

			LetterRecentUserCache.getIntance().initUserInfo(letterItem);
			LetterDao.insert(letterItem, false);
		}
		return letterItem;
	}

	private void receiveGroupText(int msgType, JSONObject jsonObject) {

		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setSw(jsonObject.optInt("sw"));
		letterItem.setSwd(jsonObject.optInt("swd"));
		letterItem.setSwg(jsonObject.optInt("swg"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setTargetUid(jsonObject.optString("gid"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(jsonObject.optLong("msgid"));
		letterItem.setIsread(2);
		letterItem.setSendState(100003);
		myCyouClientHandlerInterface.messageReceivedGroup(msgType, letterItem);
	}

	private void receiveText(int msgType, JSONObject jsonObject)
			throws Exception {

		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setSw(jsonObject.optInt("sw"));
		letterItem.setSwd(jsonObject.optInt("swd"));
		letterItem.setSwg(jsonObject.optInt("swg"));
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setTargetUid(jsonObject.optString("cu"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(jsonObject.optLong("msgid"));
		letterItem.setIsread(2);
		letterItem.setSendState(100003);
		myCyouClientHandlerInterface.messageReceived(msgType, letterItem);
	}

	private void receiveLiveText(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setNickname(jsonObject.optString("nickname"));
		letterItem.setContent(jsonObject.optString("ct"));
		myCyouClientHandlerInterface.messageReceivedLive(msgType, letterItem);
	}

	private void receiveLivePraise(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		letterItem.setContent(jsonObject.optString("c"));
		myCyouClientHandlerInterface.messageReceivedLiveP(msgType, letterItem);
	}

	private void receiveLiveViewer(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		letterItem.setFromUid(jsonObject.optString("uid"));
		letterItem.setSwd(jsonObject.optInt("c"));
		letterItem.setSwg(jsonObject.optInt("lc"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setAvatar(jsonObject.optString("pic"));
		myCyouClientHandlerInterface.messageReceivedLiveP(msgType, letterItem);
	}

	private void receiveLiveClose(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		myCyouClientHandlerInterface.messageReceivedLiveP(msgType, letterItem);
	}

	private void receiveLiveBan(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		letterItem.setContent(jsonObject.optString("ct"));
		myCyouClientHandlerInterface.messageReceivedLiveP(msgType, letterItem);
	}

	private void receiveLiveGiftErr(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		letterItem.setContent(jsonObject.optString("ct"));
		myCyouClientHandlerInterface.messageReceivedLiveP(msgType, letterItem);
	}

	private void receiveLiveGift(int msgType, JSONObject jsonObject) throws JSONException {
		LetterItem letterItem = new LetterItem();
		letterItem.setType(msgType);
		letterItem.setTargetUid(jsonObject.optString("rid"));
		letterItem.setToUid(letterItem.getTargetUid());
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setWidth(jsonObject.optInt("pid"));
		letterItem.setImageUrl(jsonObject.optString("oid"));
		letterItem.setContent(jsonObject.optString("ct"));
		letterItem.setCreatetime(jsonObject.optLong("halo"));
		letterItem.setId(jsonObject.optLong("gem"));
		letterItem.setNickname(jsonObject.optString("nickname"));
		letterItem.setHeight(jsonObject.optInt("dnum"));
		letterItem.setSw(jsonObject.optInt("rp"));
		myCyouClientHandlerInterface.messageReceivedLive(msgType, letterItem);
	}

	private void receiveInvideCard(int msgType, JSONObject jsonObject) {
		LetterItem letterItem = new LetterItem();
		letterItem.setFromUid(jsonObject.optString("cu"));
		letterItem.setType(msgType);
		letterItem.setId(jsonObject.optLong("msgid"));
		letterItem.setTargetUid(jsonObject.optString("cu"));
		letterItem.setToUid(String.valueOf(UserSession.loadUserInfo().getUid()));
		letterItem.setCreatetime(jsonObject.optLong("msgid"));
		letterItem.setInviteGroupName(jsonObject.optString("gname"));
		letterItem.setInviteGroupAvatar(jsonObject.optString("gpic"));
		letterItem.setInviteGroupGid(jsonObject.optString("gid"));
		letterItem.setContent("邀请你加入圈子:" + jsonObject.optString("gname"));
		letterItem.setIsread(2);
		letterItem.setSendState(100003);
		myCyouClientHandlerInterface.messageReceived(msgType, letterItem);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		com.branelin.chatclientapi.vo.Package pack = (com.branelin.chatclientapi.vo.Package) message;
		int msgType = pack.getMsgtype();
		if (msgType == 1) {
			Logger.log("========Close======msgType:1");
			ClientUtil.close();

		}

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Logger.error("message789", "会话关闭执行:");
		Logger.error("message789", "sessionClosed:" + session.getId());
		ClientUtil.close();
		myCyouClientHandlerInterface.onSessionClose();
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Logger.debug("message789", "当创建会话成功执行:");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Logger.debug("message789", "会话打开执行:");
		myCyouClientHandlerInterface.onSessionOpen();

	}



	public interface CyouClientHandlerInterface {
		public void messageReceived(int msgType, LetterItem letterItem);

		public void messageNotify(PushObject pushObject);

		public void messageNotice(NewMessage newMessage);

		public void messageReceivedGroup(int msgType, LetterItem letterItem);

		public void messageEvent(EventMessage messageEvent);

		public void messageReceivedLive(int msgType, LetterItem letterItem);

		public void messageReceivedLiveP(int msgType, LetterItem letterItem);

		public void onSessionException();

		public void onSessionClose();

		public void onSessionOpen();

		void messageGroupTrend(JSONObject jsonObject);
	}

	public Message getMessage(long udid) {
		if (msg == null || !oldUdid.equals(String.valueOf(udid))) {
			try {
				oldUdid = String.valueOf(udid);
				msg = new Message(
						"2",
						String.valueOf(udid),
						DeviceInfoUtil.getDeviceId(GuangQuanApplication.getInstance()),
						ClientInfoUtil.getClientInfo(GuangQuanApplication.getInstance()),
						PYVersion.clientrc4key, PYVersion.PUBLIC_KEY);
				Logger.log(msg.toString());
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return msg;
	}

}
