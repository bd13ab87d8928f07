/*
 * Encodes live-room events into UTF-8 JSON byte payloads and decodes received payloads back into
 * typed objects. Every payload carries an integer type under "tp". Each build method stamps that
 * type, adds its own fields and serializes; most of them also put the uid from
 * UserSession.getUser() under "cu". parse turns bytes into a JsonMessage, whose type then selects
 * how toNotice maps it to a LiveChatItem, while toUser, toPushObject and toLiveInfo each read a
 * fixed set of keys. Builders and readers pair up: toUser reads what buildUserInfoMessage writes,
 * and toNotice reads what the text, like, follow and share builders write.
 */
package unnamed;

import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.PushObject;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMessageCodec {

	/**
	 * Besides the text, it carries the sender's uid, nickname, score under "lv" and level under
	 * "ut", and toNotice case 85 reads these back. If a put throws JSONException, data stays null
	 * and null is returned; only an encoding failure yields an empty array, so callers can receive
	 * either.
	 */
	public static byte[] buildTextMessage(String text) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 85); // 聊天内容
			json.put("cu", UserSession.getUser().getUid());
			json.put("ct", text);
			json.put("nn", UserSession.getUser().getNickname());
			json.put("lv", UserSession.getUser().getScore());
			json.put("ut", UserSession.getUser().getLevel());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	/**
	 * Sends only the sender uid and the caller's count under "n"; no room id is included.
	 */
	public static byte[] buildCountMessage(int count) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 87); // 点击统计
			json.put("cu", UserSession.getUser().getUid());
			json.put("n", count);
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}
	
	/**
	 * Carries just the uid and nickname, and toNotice case -10001 turns the nickname into a
	 * formatted notice string.
	 */
	public static byte[] buildFirstLikeMessage() {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", -10001); // 点赞
			json.put("cu", UserSession.getUser().getUid());
			json.put("nn", UserSession.getUser().getNickname());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}
	
	/**
	 * Same shape as the first-like payload, read back by toNotice case -10002.
	 */
	public static byte[] buildFollowMessage() {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", -10002); // 关注
			json.put("cu", UserSession.getUser().getUid());
			json.put("nn", UserSession.getUser().getNickname());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	/**
	 * The url goes under "ct". toNotice case -10003 shows it as the title and falls back to a
	 * formatted share string when it is empty.
	 */
	public static byte[] buildShareMessage(String url) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", -10003); // 分享
			json.put("cu", UserSession.getUser().getUid());
			json.put("nn", UserSession.getUser().getNickname());
			json.put("ct", url);
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	/**
	 * Takes the gift id and count from the gift bean, which must be non-null because dereferencing
	 * it sits outside the catch; dclick is 1 for a double click and 0 otherwise.
	 */
	public static byte[] buildGiftMessage(GiftBean gift, long roomId,
										  boolean isDoubleClick, long toUid) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 90); // 礼物
			json.put("cvn", "5.0.1"); // 客户端版本号
			json.put("ca", 2); // 客户端代号
			json.put("tg", roomId); // 直播间 房间ID
			json.put("pid", gift.giftId); // 礼物ID
			json.put("cu", UserSession.getUser().getUid());
			json.put("dclick", isDoubleClick ? 1 : 0);
			json.put("num", gift.totalNum); // 礼物数量
			// A toUid of 0 means no recipient: the key is left out entirely rather than sent as 0.
			if (toUid != 0) {
				json.put("to_uid", toUid); // 被赠送人UID
			}

			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	/**
	 * round and times are sent under "rnum" and "num" exactly as given, with no bounds checks.
	 */
	public static byte[] buildPraiseMessage(int times, int round, long roomId) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 91); // 点赞
			json.put("cvn", "5.0.1"); // 客户端版本号
			json.put("ca", 2); // 客户端代号
			json.put("tg", roomId); // 房间ID
			json.put("rnum", round); // 第 n 轮
			json.put("num", times); // 点赞次数
			json.put("cu", UserSession.getUser().getUid());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	/**
	 * Carries the room id, text and sender uid. toNotice case 93 reads "ct" and "cu" back, and its
	 * other keys (pic, gem, zid) are absent here, so they read as empty or 0.
	 */
	public static byte[] buildRoomChatMessage(String text, long roomId) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 93);
			json.put("tg", roomId); // 房间ID
			json.put("ct", text); // 公示内容
			json.put("cu", UserSession.getUser().getUid());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	public static byte[] buildRoomCloseMessage(long roomId) { 
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 95); // 关闭房间
			json.put("tg", roomId); // 房间ID
			json.put("ca", 2);
			json.put("cu", UserSession.getUser().getUid());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}
	
	/**
	 * The target uid goes under "to_uid" and reply goes under "is_rs" unchanged; neither value is
	 * checked.
	 */
	public static byte[] buildReplyMessage(long roomId, long uid, int reply) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 96); //回复申请
			json.put("tg", roomId); // 房间ID
			json.put("ca", 2);
			json.put("cu", UserSession.getUser().getUid());
			json.put("to_uid", uid);
			json.put("is_rs", reply);
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}
	
	/**
	 * Unlike most builders, it uses "rid" and "uid" for room and target and adds no sender uid, so
	 * it never reads UserSession.
	 */
	public static byte[] buildRemoveUserMessage(long roomId, long uid) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 97);
			json.put("rid", roomId);
			json.put("uid", uid);
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}
	
	/**
	 * Writes exactly the keys toUser reads (uid, nn, lv, pic), so a received payload round-trips
	 * into a SimpleUser. user must be non-null, since its getters are called outside the catch.
	 */
	public static byte[] buildUserInfoMessage(long roomId, SimpleUser user) {
		JSONObject json;
		byte[] data = null;
		try {
			json = new JSONObject();
			json.put("tp", 98);
			json.put("rid", roomId);
			json.put("uid", user.getUid());
			json.put("nn", user.getNickname());
			json.put("pic", user.getAvatar());
			json.put("lv", user.getLv());
			data = json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		return data;
	}

	/**
	 * Decodes the bytes as UTF-8 and requires an integer "tp". Invalid JSON, or a missing or
	 * non-integer type, makes JSONObject or getInt throw; that is caught and null is returned.
	 */
	public static JsonMessage parse(byte[] data) {
		JsonMessage bean = null;
		try {
			String s = new String(data, "UTF-8");
			JSONObject json = new JSONObject(s);
			bean = new JsonMessage(json);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return bean;
	}
	
	/**
	 * Wraps a decoded JSONObject with its type cached at construction. The getters use opt* calls,
	 * so missing keys return 0 or an empty string instead of throwing.
	 */
	public static class JsonMessage {
		private JSONObject json;
		private int type;
		
		public JsonMessage(JSONObject json) throws JSONException {
			this.json = json;
			type = json.getInt("tp");
		}
		
		/**
		 * Decodes with the platform default charset and uses optInt, so a missing "tp" becomes
		 * type 0 instead of failing.
		 */
		public JsonMessage(byte[] data) throws JSONException {
			this.json = new JSONObject(new String(data));
			type = json.optInt("tp");
		}
		
		public int getType() {
			return type;
		}
		
		public int getInt(String key) {
			return json.optInt(key);
		}
		
		public long getLong(String key) {
			return json.optLong(key);
		}
		
		public String getString2(String key) {
			return json.optString(key);
		}
		
		/**
		 * Maps the message to a chat item by type, and types without a case return null. id
		 * records which case produced the item (0 text, 1 entry, 2 room chat, 3 like, 4 follow, 5
		 * share). In every case the sender uid is held in createTime and the nickname in url.
		 */
		public LiveChatItem toNotice() {
			LiveChatItem bean = null;
			switch (type) {
			case 85:
				bean = new LiveChatItem();
				bean.id = 0;
				bean.title = json.optString("ct");
				bean.createTime = json.optLong("cu");
				bean.url = json.optString("nn");
				bean.style = json.optInt("lv");
				// Values below 1 are raised to 1: an absent "lv" reads as 0 and becomes style 1,
				// while 7 stays 7.
				if (bean.style < 1) {
					bean.style = 1;
				}
				bean.index = json.optInt("ut");
				break;
			case -10001:
				bean = new LiveChatItem();
				bean.id = 3;
				bean.createTime = json.optLong("cu");
				bean.url = json.optString("nn");
				bean.title = GuangQuanApplication.getAppResources().getString(
						R.string.notify_first_like, bean.url);
				break;
			case -10002:
				bean = new LiveChatItem();
				bean.id = 4;
				bean.createTime = json.optLong("cu");
				bean.url = json.optString("nn");
				bean.title = GuangQuanApplication.getAppResources().getString(
						R.string.notify_follow_host, bean.url);
				break;
			case -10003:
				bean = new LiveChatItem();
				bean.id = 5;
				bean.createTime = json.optLong("cu");
				bean.url = json.optString("nn");
				bean.title = json.optString("ct");
				if (TextUtils.isEmpty(bean.title)) {
					bean.title = GuangQuanApplication.getAppResources()
							.getString(R.string.notify_share_live,
									bean.url);
				}
				break;

			// Builds the title by appending a fixed suffix to the nickname and takes the avatar
			// from "pic".
			case 84:
				bean = new LiveChatItem();
				bean.id = 1;
				bean.createTime = json.optLong("cu");
				bean.url = json.optString("nn");
				bean.title = bean.url + "\u6765\u4e86";
				bean.subtitle = json.optString("pic");
				break;
				
			case 93:
				bean = new LiveChatItem();
				bean.id = 2;
				bean.createTime = json.optLong("cu");
				bean.url = json.optString("nn");
				bean.title = json.optString("ct");
				bean.subtitle = json.optString("pic");
				bean.updateTime = json.optLong("gem");
				// A nonzero "zid" is looked up through GiftMountManager. When the product is
				// found, its image, price and type are copied in; when zid is 0 or the product is
				// unknown, those fields keep their defaults.
				int pid = json.optInt("zid");
				if (pid != 0) {
					ProductInfo pro = GiftMountManager.getInstance().getMount(pid);
					if (pro != null) {
						bean.detail = pro.imageUrl;
						bean.mountPrice = pro.price;
						bean.productType = pro.type;
					}
				}
				break;
			}
			return bean;
		}
		
		/**
		 * Always returns a new SimpleUser, whatever the type. Missing keys give uid 0, an empty
		 * nickname and avatar, and level 0.
		 */
		public SimpleUser toUser() {
			SimpleUser bean = new SimpleUser();
			bean.setUid(json.optLong("uid"));
			bean.setNickname(json.optString("nn"));
			bean.setLv(json.optInt("lv"));
			bean.setAvatar(json.optString("pic"));
			return bean;
		}
		
		public PushObject toPushObject() {
			PushObject bean = null;
			// Only type 82 yields a push object and any other type returns null, so the type
			// stored from "tp" is always 82.
			if (type == 82) {
				bean = new PushObject();
				bean.setUid(json.optInt("uid"));
				bean.setPid(json.optInt("rid"));
				bean.setType(json.optInt("tp"));
				bean.setUrl(json.optString("pic"));
				bean.setCt(json.optString("ct"));
			}
			return bean;
		}

		/**
		 * Reads its fixed key set whatever the type, including the sender uid from "cu"; absent
		 * keys leave 0 or an empty string.
		 */
		public LiveInfo toLiveInfo() {
			LiveInfo bean = new LiveInfo();
			bean.pid = json.optInt("pid");
			bean.dnum = json.optInt("dnum");
			bean.userId = json.optLong("cu");
			bean.totalGem = json.optLong("gem");
			bean.halo = json.optLong("halo");
			bean.inToteHalo = json.optLong("in_tote_halo");
			bean.schoolHalo = json.optLong("school_halo");
			bean.nickname = json.optString("nickname");
			bean.pic = json.optString("pic");
			bean.flag = json.optString("flag");
			bean.tnum = json.optInt("tnum");
			bean.time = json.optLong("time");
			return bean;
		}
		
		@Override
		public String toString() {
			return "LiveBeanBuilder{" + json + "}";
		}
	}
}
