/*
 * Turns a server reply held in a JSONObject into an ApiResult, picking the parser from the
 * ApiAction that produced the reply. Each parser reads "status" into code and "msg" into message
 * with the throwing getters, so if either is missing or unreadable the catch block overwrites both
 * with the jsonError code and message. Payload fields under "data" are read with the opt getters,
 * so absent keys become 0, an empty string or null instead of failing. Two parsers, private groups
 * and the friend list, also write rows through AllInfoFactory.INSTANCE, so calling them changes
 * local storage as well as returning a result.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.message.AllInfoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and builds a fresh ApiResult per call, so parsers can be
 * called from any caller without setup.
 */
public class ApiResponseParser
{
	/**
	 * Dispatches on the action and returns whatever the chosen parser built. Several actions share
	 * one parser: CHOOSE_LIKE_PIC, SETTING_LIKEPIC, FEED_TIME_LINE and FEED_USER_LINE all go to
	 * parseFeedList, and CHOOSE_SHOW_PICS and GET_PK_PIC both expect a two-picture reply.
	 */
	public static ApiResult parseResponse(ApiAction type, JSONObject jsonData)
	{
		ApiResult result;
		switch (type)
		{
			case CHOOSE_ALL_TYPE:
			{
				result = parseCategoryList(jsonData);
				break;
			}

			case CHOOSE_LIKE_PIC:
			case SETTING_LIKEPIC:
			{
				result = parseFeedList(jsonData);
				break;
			}
			case CHOOSE_SHOW_PICS:
			case GET_PK_PIC:
			{
				result = parsePkPicPair(jsonData);
				break;
			}
			case COMMON_TOP_USER:
			{
				result = parseTopicGroup(jsonData);
				break;
			}
			case FEED_TIME_LINE:
			case FEED_USER_LINE:
			{
				result = parseFeedList(jsonData);
				break;
			}
			case FIND_RECOMMEND:
			{
				result = parseRecommendList(jsonData);
				break;
			}
			case GROUP_PASS_ADD:
			{
				result = parseGroupPassAdd(jsonData);
				break;
			}
			case MESSAGE_QUERY:
			{
				result = parseMessageList(jsonData);
				break;
			}
			case PK_PIC:
			{
				result = parsePkPic(jsonData);
				break;
			}	
			case PUSH_SWITCH_FIND:
			{
				result = parsePushSwitchFind(jsonData);
				break;
			}

			case PUSH_SWITCH_MODIFY:
			{
				result = parsePushSwitchModify(jsonData);
				break;
			}
			case SETTING_MY_ACTIVITY:
			{
				result = parseMyActivity(jsonData);
				break;
			}
			case SHOW_DELETE_COMMENT:
			{
				result = parseDeleteComment(jsonData);
				break;
			}
			case SHOW_PICINFO:
			{
				result = parsePicInfo(jsonData);
				break;
			}
			case SHOW_COMMENT:
			{
				result = parseComment(jsonData);
				break;
			}
			case SHOW_GET_COMMENTS:
			{
				result = parseCommentList(jsonData);
				break;
			}
			case SHOW_GET_LIKE:
			{
				result = parseLikeList(jsonData);
				break;
			}
			case SHOW_SCORE:
			{
				result = parseScore(jsonData);
				break;
			}
			case USER_FOLLOW:
			{
				result = parseFollow(jsonData);
				break;
			}
			case USER_GETUSER:
			{
				result = parseGetUser(jsonData);
				break;
			}
			case SETTING_GUAGUA:
			{
				result = parseLuckySetting(jsonData);
				break;
			}
			case USER_LAST_USER:
			case USER_LISTUSER:
			{
				result = parseUserList(jsonData);
				break;
			}
			case USER_LOCALLIST:
			{
				result = parseLocalUserList(jsonData);
				break;
			}

			case USER_LIST_FRIEND:
			{
				result = parseFriendList(jsonData);
				break;
			}

			case USER_PRIVATE_GROUP_ALL:
			{
				result = parsePrivateGroups(jsonData);
				break;
			}
			// parseAuthKey is also public, so callers can reach it without going through this
			// switch.
			case AUTH_GET_PUBLICK_KEY:
				result = parseAuthKey(jsonData);
				break;
			// Any action not listed gets only code and message; data is left unset.
			default:
			{
				result = new ApiResult();
				try
				{
					// getInt and getString throw when the key is absent, which is what routes a
					// malformed reply into the catch below.
					result.code = jsonData.getInt("status");
					result.message = jsonData.getString("msg");
			
				}
				catch (JSONException e)
				{
					result.code = ErrorCodes.jsonError.code;
					result.message = ErrorCodes.jsonError.getMessage();
				}
			}
			

		}
		return result;
	}
	
	/**
	 * Builds a list of MessageTime entries from data.list, filling it only when status is 200. For
	 * any other status data is still an empty list, so callers get a non-null list on every path
	 * except the catch, where data is never assigned because the throw happens before the
	 * assignment below.
	 */
	private static ApiResult parseMessageList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			List<MessageTime> data = new ArrayList<MessageTime>();
			if(result.code == 200)
			{
				// The list sits one level down, under data.list; the null test avoids calling
				// optJSONArray on a missing "data" object.
				JSONArray jsonArray = jsonData.optJSONObject("data") == null ? null : jsonData.optJSONObject("data").optJSONArray("list");
				if(jsonArray != null)
				{
					MessageTime messageTime;
					JSONObject object;
					for(int i = 0;i < jsonArray.length();i++)
					{
						object = jsonArray.optJSONObject(i); 
						messageTime = new MessageTime();
						// Keys go to setters whose names differ from them: ct to summary, flag to
						// kind, stp to count, url to title, createTime to time.
						messageTime.setSummary(object.optString("ct"));
						messageTime.setKind(object.optInt("flag"));
						messageTime.setCount(object.optInt("stp"));
						messageTime.setTitle(object.optString("url"));
						messageTime.setTime(object.optLong("createTime"));
						data.add(messageTime);
					}
				}
			}
			result.data = data;
		}
		catch(JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Unlike most parsers here, "data" is read as a top-level array rather than an object with a
	 * "list" inside. Entries are kept only for status 200, and the "id" key is stored as a string
	 * through setTitle while "name" goes to setSubtitle.
	 */
	private static ApiResult parseCategoryList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			List<Caption> data = new ArrayList<Caption>();
			if(result.code == 200)
			{
				JSONArray jsonArray = jsonData.optJSONArray("data");
				if(jsonArray != null)
				{
					Caption caption;
					JSONObject object;
					for(int i = 0;i < jsonArray.length();i++)
					{
						object = jsonArray.optJSONObject(i); 
						caption = new Caption();
						caption.setSubtitle(object.optString("name"));
						caption.setTitle(object.optString("id"));
						data.add(caption);
					}
				}
			}
			result.data = data;
		}
		catch(JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Fills data from the top-level "data" array without checking the status, so a non-200 reply
	 * that still carries an array yields a populated list. Array slots that are not objects are
	 * skipped, so the list can be shorter than the array: three slots with one number in them give
	 * two entries.
	 */
	private static ApiResult parseRecommendList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONArray jsonArray = jsonData.optJSONArray("data");
			if(jsonArray != null)
			{
				int num = jsonArray.length();
				// Capacity is the array length, an upper bound on the entries actually added.
				List<ChatRoomInfo> data = new ArrayList<ChatRoomInfo>(num);
				JSONObject jsonObject;
				ChatRoomInfo info;
				for(int i = 0;i < num;i++)
				{
					jsonObject = jsonArray.optJSONObject(i);
					if(jsonObject != null)
					{
						info = new ChatRoomInfo();
						info.setRoomName(jsonObject.optString("bus_corver"));
						info.setCover(jsonObject.optString("bus_desc"));
						info.setTopic(jsonObject.optString("bus_url"));
						info.setStatus(jsonObject.optInt("id"));
						info.setNotice(jsonObject.optString("name"));
						info.setTag(jsonObject.optString("picture"));
						info.setUrl(jsonObject.optString("rid"));
						info.setLevel(jsonObject.optInt("sort"));
						info.setCount(jsonObject.optInt("status"));
						info.setStartTime(jsonObject.optLong("time"));
						// The "type" key is stored through setViewers, and the check below reads
						// it back through getViewers.
						info.setViewers(jsonObject.optInt("type"));
						info.setEndTime(jsonObject.optLong("update_time"));
						// type 4 entries carry a picture in "vo"
						if(info.getViewers() == 4)
						{
							info.setOwner(ObjectParser.parsePicture(jsonObject.optJSONObject("vo")));
						}
						data.add(info);
					}

				}
				result.data = data;
			}

		}

		catch (JSONException e)
		{
			// The only parser here that prints the stack trace before replacing code and message.
			e.printStackTrace();
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Sets data to a RelationPair only when "data" is an array of exactly two entries, first as
	 * index 0 and second as index 1. Any other length, such as one or three, leaves data null
	 * while code and message still come from the reply.
	 */
	private static ApiResult parsePkPicPair(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONArray jsonArray = jsonData.optJSONArray("data");
			if(jsonArray != null && jsonArray.length() == 2)
			{
				JSONObject jsonObject1 = jsonArray.optJSONObject(0);
				JSONObject jsonObject2 = jsonArray.optJSONObject(1);
				RelationPair pkPicPair = new RelationPair();
				pkPicPair.setFirst(ObjectParser.parsePicture(jsonObject1));
				pkPicPair.setSecond(ObjectParser.parsePicture(jsonObject2));
				result.data = pkPicPair;
			}

		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds an ItemBatch whose room id is the "lastid" value, with one TimedUserEntry per list
	 * entry that carries a "user_info" object. Entries without it are dropped after their time and
	 * "dis" values are read, so a list of three with one missing user_info gives a batch of two.
	 */
	private static ApiResult parseLocalUserList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				ItemBatch userList = new ItemBatch();
				userList.setRoomId(data.optLong("lastid"));
				JSONArray tempJsonArray = data.optJSONArray("list");
				// A missing "list" gives a length of 0, so the batch is still returned, holding
				// only the lastid.
				int len = tempJsonArray == null ? 0 : tempJsonArray.length();
				for (int i = 0; i < len; i++)
				{
					JSONObject tempObject = tempJsonArray.optJSONObject(i);
					TimedUserEntry item = new TimedUserEntry();
					item.setTime(tempObject.optLong("time"));
					item.setType(tempObject.optInt("dis"));
					// tempObject is reassigned to the nested object, so the top-level keys must be
					// read before this line.
					tempObject = tempObject.optJSONObject("user_info");
					if (tempObject != null)
					{
						item.setUser(ObjectParser.parseUser(tempObject));
						userList.addItem(item);
					}
				}
				result.data = userList;
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}
	
	/**
	 * Builds a TopicGroup from two arrays under "data": "list" becomes FeedItemState posts and the
	 * optional "topiclist" becomes Category children. Every list entry is added, even one without
	 * "info", in which case the state has no item but keeps its num, time, topic and uid values.
	 */
	private static ApiResult parseTopicGroup(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				TopicGroup userList = new TopicGroup();
				userList.setId(data.optLong("lastid"));
				JSONArray tempJsonArray = data.optJSONArray("list");
				int len = tempJsonArray == null ? 0 : tempJsonArray.length();
				for (int i = 0; i < len; i++)
				{
					JSONObject tempObject = tempJsonArray.optJSONObject(i);
					JSONObject infoObject = tempObject.optJSONObject("info");
					FeedItemState state = new FeedItemState();
					if (infoObject != null)
					{
						state.setItem(ObjectParser.parseUser(infoObject));
					}
					state.setPosition(tempObject.optInt("num"));
					state.setLastUpdated(tempObject.optLong("time"));
					state.setCount(tempObject.optInt("topic"));
					state.setLastViewed(tempObject.optLong("uid"));
					userList.addPost(state);
				}
				
				// The array and length variables are reused for the second array; len is reset
				// from topiclist before the loop.
				tempJsonArray = data.optJSONArray("topiclist");
				if (tempJsonArray != null)
				{
					len = tempJsonArray.length();
					Category child;
					for (int i = 0; i < len; i++)
					{
						JSONObject tempObject = tempJsonArray.optJSONObject(i);
						child = new Category();
						child.setId(tempObject.optLong("id"));
						child.setName(tempObject.optString("name"));
						child.setCount(tempObject.optInt("sort"));
						userList.addCategory(child);
					}
				}
				result.data = userList;
			}
			
			
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}
	
	/**
	 * Reads only status and msg, the same work the default branch does.
	 */
	private static ApiResult parseGroupPassAdd(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}
	
	/**
	 * Status-only parser with the same result as the default branch.
	 */
	private static ApiResult parsePkPic(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}
	
	/**
	 * The picture is nested as data.picinfo; if either level is missing, data stays null while
	 * code and message come from the reply.
	 */
	private static ApiResult parsePicInfo(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if(data != null)
			{
				JSONObject picData = data.optJSONObject("picinfo");
				if(picData != null)
				{
					result.data = ObjectParser.parsePicture(picData);
				}
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds a PushSwitchState from the flags under "data", tagged with the uid of the session
	 * user. UserSession.getUser() is called at parse time, so a session user must already be set
	 * when this reply arrives. If "data" is absent, data is set to null explicitly.
	 */
	private static ApiResult parsePushSwitchFind(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			PushSwitchState counters = null;
			if(data != null)
			{
				counters = new PushSwitchState();
				counters.setUid(UserSession.getUser().getUid());
				// Each switch key lands on a setter of a different name, for example "chat" on
				// setLikes and "like" on setCoins; the pairing is kept as written.
				counters.setLikes(data.optInt("chat"));
				counters.setGifts(data.optInt("chatdetail"));
				counters.setFollows(data.optInt("groupchat"));
				counters.setCoins(data.optInt("like"));
				counters.setFans(data.optInt("fans"));
				counters.setLevel(data.optInt("comment"));
				counters.setRank(data.optInt("temppic"));
				counters.setPending(data.optInt("atsw"));
			}
			result.data = counters;
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Status-only parser; the modify reply carries nothing else this code reads.
	 */
	private static ApiResult parsePushSwitchModify(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Passes the whole "data" object to the comment parser, not a nested field.
	 */
	private static ApiResult parseDeleteComment(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if(data != null)
			{
				result.data = ObjectParser.parseComment(data);
			}

		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds a ShareRecordList with lastid as its id and one ShareRecord per list entry. Each
	 * record always gets the top-level id, luckcode, lucktime and uid values; the nested
	 * "activity" object, when present, becomes its ShareParams, otherwise params stay unset on
	 * that record.
	 */
	private static ApiResult parseMyActivity(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				JSONArray array = data.optJSONArray("list");
				int len = array == null ? 0 : array.length();
				ShareRecordList recordList = new ShareRecordList();
				recordList.setId(data.optLong("lastid"));
				for (int i = 0; i < len; i++)
				{
					ShareRecord record = new ShareRecord();
					JSONObject child = array.optJSONObject(i);
					record.setOwnerId(child.optInt("id"));
					record.setRemark(child.optString("luckcode"));
					record.setStartTime(child.optLong("lucktime"));
					record.setEndTime(child.optLong("uid"));

					// child is reassigned to the nested object, so the record's own keys are read
					// first.
					child = child.optJSONObject("activity");
					if (child != null)
					{
						ShareParams params = new ShareParams();
						params.setTitle(child.optString("content"));
						// The activity "id" is read as an int and stored as the params timestamp.
						params.setTimestamp(child.optInt("id"));
						params.setUrl(child.optString("link"));
						params.setImageUrl(child.optString("picture"));
						params.setDesc(child.optString("picture_m"));
						params.setChannel(child.optString("picture_s"));
						params.setExtra(child.optString("present"));
						params.setToken(child.optString("title"));
						record.setParams(params);
					}
					recordList.addRecord(record);

				}
				result.data = recordList;

			}

		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Writes each group entry under data.list into local storage and never sets result.data, so
	 * callers get only code and message. The insert runs whatever the status value is, as long as
	 * the list exists.
	 */
	private static ApiResult parsePrivateGroups(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if(data != null)
			{
				JSONArray jsonArray = data.optJSONArray("list");
				if(jsonArray != null)
				{
					JSONObject jsonObject ;
					int len = jsonArray.length();
					// The array has one slot per list entry; slots whose entry is not a JSON
					// object stay null when handed to bulkInserGroupInfo.
					ContentValues[] values = new ContentValues[len];
					for(int i = 0;i < len;i++)
					{
						jsonObject = jsonArray.optJSONObject(i);
						if(jsonObject != null)
						{
							values[i] = AllInfoFactory.getGroupValueFromBean(GroupBean.parseGroupInfo(jsonObject)).getValues();
						}
					}
					AllInfoFactory.INSTANCE.bulkInserGroupInfo(values);

				}
			}

		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds a UserBatch from data.list, giving each user a remark derived from the nickname, and
	 * then, only for status 200, stores the users through AllInfoFactory. Entries for which
	 * parseUserInfo returns null are skipped, and a missing list gives an empty batch that holds
	 * only the lastid.
	 */
	private static ApiResult parseFriendList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			
			JSONObject data = jsonData.optJSONObject("data");
			if(data != null)
			{
				UserBatch userBatch = new UserBatch();
				userBatch.setId(data.optLong("lastid"));
				JSONArray tempJsonArray = data.optJSONArray("list");
				int len = tempJsonArray == null ? 0 : tempJsonArray.length();
				User user = null;
				for(int i = 0;i < len;i++)
				{
					user = ObjectParser.parseUserInfo(tempJsonArray.optJSONObject(i), false);
					if(user != null)
					{
						// index letter from the first character of the nickname, "#" when empty
						if(!TextUtils.isEmpty(user.getNickname()))
						user.setRemark(PinyinTool.getInstance().getInitial(user.getNickname().charAt(0)));
						else user.setRemark("#");
						
						userBatch.addUser(user);
					}
				}
				
				result.data = userBatch;
				if(result.code == 200)
				{
					// This is the same batch just assigned to result.data, read back through a
					// cast.
					UserBatch batchUser = (UserBatch) result.data;
					int len2 = batchUser.getUsers().size();
					List<ContentValues> data2 = new ArrayList<ContentValues>(len2);
					DbRecord record ;
					List<User> users = batchUser.getUsers();
					for(int i = 0;i < len2;i++)
					{
						// Users for which no record can be built are skipped, so the inserted
						// array can be shorter than the user list: five users with one null record
						// give four rows.
						record = AllInfoFactory.getContentValuesFromBean(users.get(i));
						if(record != null)
							data2.add(record.getValues());
					}
					
					// toArray with an exact-size array yields one ContentValues per kept record.
					AllInfoFactory.INSTANCE.bulkInserUserInfo(data2.toArray(new ContentValues[data2.size()]));
					
				}
			}

		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Returns an AuthKeyInfo holding port, ip, publicKey and heartbeat, but only when status is
	 * 200 and "data" is present. Any other status leaves data null while the server's code and
	 * message are kept.
	 */
	public static ApiResult parseAuthKey(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			if (result.code == 200)
			{
				JSONObject data = jsonData.optJSONObject("data");
				if (data != null)
				{
					AuthKeyInfo config = new AuthKeyInfo();
					config.setPort(data.optInt("port"));
					config.setIp(data.optString("ip"));
					config.setPublicKey(data.optString("publicKey"));
					config.setHeartbeat(data.optInt("heartbeat"));
					result.data = config;
				}

			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Hands the whole "data" object to the user parser; data stays null if it is absent.
	 */
	private static ApiResult parseGetUser(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				result.data = ObjectParser.parseUser(data);
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds a LuckySetting whose status comes from "type". The nested "luck" object is optional,
	 * and its keys map to setters of other names: title to subtitle, content to url, picture to
	 * title, present to desc and link to imageUrl. Without "luck", only the status is set.
	 */
	private static ApiResult parseLuckySetting(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				LuckySetting setting = new LuckySetting();
				setting.setStatus(data.optInt("type"));
				JSONObject tempObject = data.optJSONObject("luck");
				if (tempObject != null)
				{
					setting.setSubtitle(tempObject.optString("title"));
					setting.setUrl(tempObject.optString("content"));
					setting.setTitle(tempObject.optString("picture"));
					setting.setDesc(tempObject.optString("present"));
					setting.setImageUrl(tempObject.optString("link"));
				}
				result.data = setting;
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Reads users from data.list into a UserBatch with lastid as its id. Unlike the friend list,
	 * it sets no remark and writes nothing to storage, and it keeps only users the parser returns
	 * as non-null.
	 */
	private static ApiResult parseUserList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				UserBatch userBatch = new UserBatch();
				userBatch.setId(data.optLong("lastid"));
				JSONArray tempJsonArray = data.optJSONArray("list");
				if (tempJsonArray != null)
				{
					int len = tempJsonArray.length();
					User user = null;
					for (int i = 0; i < len; i++)
					{
						user = ObjectParser.parseUser(tempJsonArray.optJSONObject(i));
						if (user != null)
							userBatch.addUser(user);
					}
				}
				result.data = userBatch;
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Packs the score reply into a Dimensions object: avgscore into ratio, score into width and
	 * score_num into height. optDouble yields NaN, not 0, when avgscore is absent, so an empty
	 * "data" object gives a ratio of NaN and sizes of 0.
	 */
	private static ApiResult parseScore(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				Dimensions dimensions = new Dimensions();
				dimensions.setRatio(data.optDouble("avgscore"));
				dimensions.setWidth(data.optInt("score"));
				dimensions.setHeight(data.optInt("score_num"));
				result.data = dimensions;
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Parses a comment only for status 200 or 201; every other status leaves data unset.
	 */
	private static ApiResult parseComment(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			if (result.code == 200 || result.code == 201)
			{
				JSONObject data = jsonData.optJSONObject("data");
				result.data = ObjectParser.parseComment(data);
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Only code and message are set. For a reply with status 1002, code becomes 200 while message
	 * keeps the server's text.
	 */
	private static ApiResult parseFollow(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			// statuses 1004 and 1002 count as success
			if (result.code == 1004 || result.code == 1002)
				result.code = 200;
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds an ActivityList with lastid as its id and one UserActivity per list entry. All six
	 * fields are read as longs into value1 through value6 in key order: id, ownerid, pid,
	 * timestamp, type, uid. The user is parsed from "user_info" for every entry, whether or not
	 * that key exists.
	 */
	private static ApiResult parseLikeList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				ActivityList list = new ActivityList();
				list.setId(data.optLong("lastid"));

				JSONArray picArray = data.optJSONArray("list");
				if (picArray != null)
				{
					int len = picArray.length();
					JSONObject jsonObj;
					UserActivity item;
					for (int i = 0; i < len; i++)
					{
						jsonObj = picArray.optJSONObject(i);
						item = new UserActivity();
						item.setValue1(jsonObj.optLong("id"));
						item.setValue2(jsonObj.optLong("ownerid"));
						item.setValue3(jsonObj.optLong("pid"));
						item.setValue4(jsonObj.optLong("timestamp"));
						item.setValue5(jsonObj.optLong("type"));
						item.setValue6(jsonObj.optLong("uid"));
						item.setUser(ObjectParser.parseUser(jsonObj.optJSONObject("user_info")));
						list.addItem(item);
					}
				}
				result.data = list;
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds a CommentList with lastid as its id. Each array slot produces one addComment call, so
	 * the list holds as many comments as the array has slots.
	 */
	private static ApiResult parseCommentList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				long lastIndex = data.optLong("lastid");
				CommentList list = new CommentList();
				list.setId(lastIndex);

				JSONArray array = data.optJSONArray("list");
				if (array != null)
				{
					int len = array.length();
					for (int i = 0; i < len; i++)
					{
						list.addComment(ObjectParser.parseComment(array.optJSONObject(i)));
					}
				}
				result.data = list;
			}
		}

		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	/**
	 * Builds a FeedList of pictures from data.list with lastid as its id. This is the only parser
	 * that reads entries with getJSONObject, which throws on any slot that is not an object. For a
	 * list such as [{...}, 5], the throw at index 1 skips the assignment of data below, so the
	 * result holds the jsonError code and message with data null.
	 */
	public static ApiResult parseFeedList(JSONObject jsonData)
	{
		ApiResult result = new ApiResult();
		try
		{
			result.code = jsonData.getInt("status");
			result.message = jsonData.getString("msg");
			JSONObject data = jsonData.optJSONObject("data");
			if (data != null)
			{
				long lastIndex = data.optLong("lastid");
				FeedList list = new FeedList();
				list.setId(lastIndex);
				JSONArray array = data.optJSONArray("list");
				if (array != null)
				{
					int len = array.length();
					for (int i = 0; i < len; i++)
					{
						list.addFeed(ObjectParser.parsePicture(array.getJSONObject(i)));
					}
				}
				result.data = list;
			}
		}
		catch (JSONException e)
		{
			result.code = ErrorCodes.jsonError.code;
			result.message = ErrorCodes.jsonError.getMessage();
		}
		return result;
	}

	
}
