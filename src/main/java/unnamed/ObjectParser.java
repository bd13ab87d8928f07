/*
 * Static helpers that build app model objects from database cursors and from org.json replies.
 * readUploadImgs walks a draft cursor row by row through readUploadImg. The JSON parsers map reply
 * keys onto fields, and nested objects go through parseUser, parsePicture and parseComment, so one
 * picture builds its owner, its comments and their users. parseUser inserts each user it builds
 * through AllInfoFactory, so parsing also writes to that store. Missing int, long and string keys
 * read through opt calls become 0 or an empty string instead of throwing.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;

import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.chat.message.AllInfoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectParser {
    /**
     * Returns null, not an empty list, for a null or empty cursor; otherwise it reads every row
     * from the first and leaves the cursor after the last without closing it.
     */
    public static List<UploadImgBean> readUploadImgs(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) return null;
        List<UploadImgBean> imgs;
        cursor.moveToFirst();
        // The list is sized from the row count, which matches one bean per row.
        imgs = new ArrayList<>(cursor.getCount());
        while (!cursor.isAfterLast()) {
            imgs.add(readUploadImg(cursor));
            cursor.moveToNext();
        }
        return imgs;
    }

    /**
     * Reads the current row only and does not move the cursor; each column comes from a fixed
     * DraftColumn index, so the cursor's projection must follow that column order.
     */
    public static UploadImgBean readUploadImg(Cursor cursor) {
        UploadImgBean upload = new UploadImgBean();
        upload.imageId = cursor.getLong(DraftSchema.DraftTable.DraftColumn.ID.columnIndex);
        upload.groupId = cursor.getLong(DraftSchema.DraftTable.DraftColumn.GROUP_ID.columnIndex);
        upload.imgPath = cursor.getString(DraftSchema.DraftTable.DraftColumn.IMG_PATH.columnIndex);
        upload.msg = cursor.getString(DraftSchema.DraftTable.DraftColumn.MSG.columnIndex);
        upload.width = cursor.getInt(DraftSchema.DraftTable.DraftColumn.W.columnIndex);
        upload.height = cursor.getInt(DraftSchema.DraftTable.DraftColumn.H.columnIndex);
        upload.longitude = cursor.getDouble(DraftSchema.DraftTable.DraftColumn.LO.columnIndex);
        upload.latitude = cursor.getDouble(DraftSchema.DraftTable.DraftColumn.LA.columnIndex);
        upload.poiLongitude = cursor.getDouble(DraftSchema.DraftTable.DraftColumn.POI_LO.columnIndex);
        upload.poiLatitude = cursor.getDouble(DraftSchema.DraftTable.DraftColumn.POI_LA.columnIndex);
        upload.location = cursor.getString(DraftSchema.DraftTable.DraftColumn.POI_MSG.columnIndex);
        upload.tags = cursor.getString(DraftSchema.DraftTable.DraftColumn.TAGS.columnIndex);
        upload.stickers = cursor.getString(DraftSchema.DraftTable.DraftColumn.STICKERS.columnIndex);
        return upload;
    }

    /**
     * The same as parseUserInfo with saving on, so every user parsed through here is also inserted
     * via AllInfoFactory.
     */
    public static User parseUser(JSONObject json) {
        return parseUserInfo(json, true);
    }

    public static User parseUserInfo(JSONObject json, boolean save) {
        User user = null;
        // A null object yields null and nothing is saved.
        if (json != null) {
            user = new User();
            user.setAvatarSmall(json.optString("avatar_s"));
            user.setAvatar(json.optString("avatar"));
            user.setCity(json.optString("city"));
            user.setCountry(json.optString("country"));
            user.setFans(json.optInt("fans"));
            user.setFollows(json.optInt("follows"));
            user.setGender(json.optInt("gender"));
            user.setIntro(json.optString("intro"));
            user.setKey(json.optString("key"));
            user.setLikes(json.optInt("likes"));
            user.setNickname(json.optString("nickname"));
            user.setPhotos(json.optInt("photos"));
            user.setPriGroups(json.optInt("private_groups"));
            user.setProvince(json.optString("province"));
            user.setPubGroups(json.optInt("public_groups"));
            user.setUid(json.optLong("uid"));
            user.setGqid(json.optString("gqid"));
            user.setRelation(json.optInt("relation"));
            // The int is narrowed to short, so values outside the short range wrap.
            user.setBadge((short) json.optInt("isdefriend"));
            user.setCostJewel(json.optLong("out_tote_gem"));
            user.setLiveStatus(json.optLong("status"));
            user.setScore(json.optInt("level"));
            user.setJoinTime(json.optLong("currentLevelExp"));
            user.setLastActive(json.optLong("remainExp"));
            user.setLevel(json.optInt("userType"));
            user.setVerifyStatus(json.optInt("videos"));

            // Without "myMount" the VIP info is null.
            JSONObject myMount = json.optJSONObject("myMount");
            if (myMount != null) {
                ProductInfo productInfo = new ProductInfo();
                productInfo.id = myMount.optInt("active");
                // Both color fields must hold hex digits that Color.parseColor accepts once "#" is
                // prefixed, so "FF0000" becomes "#FF0000". A missing key gives just "#", for which
                // parseColor throws IllegalArgumentException, and this method does not catch it.
                productInfo.type = Color.parseColor("#" + myMount.optString("contentBG"));
                productInfo.name = myMount.optString("imageUrl");
                productInfo.price = Color.parseColor("#" + myMount.optString("nameBG"));
                productInfo.desc = myMount.optString("nickname");
                productInfo.rank = myMount.optInt("zid");
                productInfo.amount = myMount.optLong("endTime");
                user.setVipInfo(productInfo);
            } else {
                user.setVipInfo(null);
            }
            // Saving happens only after every field is set, so the stored user holds the full set
            // of values.
            if (save) AllInfoFactory.INSTANCE.insertUserInfo(user);
        }
        return user;
    }

    /**
     * Returns null for a null object. It throws JSONException when "avgscore" or "groupname" is
     * missing or cannot be converted, and callers such as FeedPicsRequest turn that into a
     * jsonError result.
     */
    public static FeedItem parsePicture(JSONObject json) throws JSONException {
        FeedItem item = null;
        if (json != null) {
            item = new FeedItem();

            // Each key of "contacts" maps to its long value; a value that is not a number becomes
            // 0.
            JSONObject obj = json.optJSONObject("contacts");
            if (obj != null) {
                Iterator<String> i = obj.keys();
                HashMap<String, Long> map = new HashMap<>();
                while (i.hasNext()) {
                    String key = i.next();
                    map.put(key, obj.optLong(key));
                }
                item.setCounts(map);
            }

            item.setRating(json.getDouble("avgscore"));
            item.setCategory(json.optInt("comment_num"));
            item.setTitle(json.optString("content"));
            item.setCreateTime(json.optLong("create_time"));
            item.setUpdateTime(json.optLong("groupid"));
            item.setSummary(json.getString("groupname"));
            // Absent "height" and "width" default to 400 instead of 0.
            item.setViewCount(json.optInt("height", 400));
            item.setStatus(json.optInt("width", 400));
            item.setLikeCount(json.optInt("is_like"));
            item.setCommentCount(json.optInt("is_score"));
            item.setShareCount(json.optInt("like_num"));
            item.setCover(json.optString("loc"));
            item.setUrl(json.optString("pic_url"));
            item.setLargePicUrl(json.optString("pic_url_l"));
            item.setSmallPicUrl(json.optString("pic_url_s"));
            item.setCity(json.optString("pic_url_m"));
            item.setTimestamp(json.optLong("pid"));
            item.setFlag1(json.optInt("score"));
            item.setFlag2(json.optInt("score_num"));
            item.setTags(json.optString("tags"));
            item.setState(json.optInt("type"));
            item.setOwnerId(json.optLong("uid"));

            // ActTagInfo receives whatever optJSONObject returns, including null when "tag_info"
            // is absent.
            item.setExtra(new ActTagInfo(json.optJSONObject("tag_info")));
            item.setContent(json.optString("recommend_desc"));
            // The owner goes through parseUser, so it is saved as well; a missing "user_info"
            // gives a null user.
            item.setUser(parseUser(json.optJSONObject("user_info")));
            JSONArray list = json.optJSONArray("comments");
            if (list != null) {
                int size = list.length();
                for (int i = 0; i < size; i++) {
                    JSONObject comment = list.optJSONObject(i);
                    // Array entries that are not objects are skipped rather than added as empty
                    // comments.
                    if (comment != null) {
                        item.addComment(parseComment(comment));
                    }
                }
            }
            list = json.optJSONArray("likeusers");
            if (list != null) {
                int size = list.length();
                for (int i = 0; i < size; i++) {
                    JSONObject user = list.optJSONObject(i);
                    Mention mention = new Mention();
                    mention.setId(user.optLong("uid"));
                    mention.setNickname(user.optString("nickname"));
                    mention.setAvatarUrl(user.optString("avatar_s"));
                    item.addLike(mention);
                }
            }

            list = json.optJSONArray("trendStickers");
            if (list != null) {
                int size = list.length();
                for (int i = 0; i < size; i++) {
                    JSONObject image = list.optJSONObject(i);
                    TrendSticker danmuImage = new TrendSticker();
                    danmuImage.setId(image.optLong("id"));
                    // optDouble yields NaN, not 0, for any missing position or size key.
                    danmuImage.setAngle(image.optDouble("angle"));
                    danmuImage.setX(image.optDouble("x"));
                    danmuImage.setY(image.optDouble("y"));
                    danmuImage.setWidth(image.optDouble("width"));
                    danmuImage.setHeight(image.optDouble("height"));
                    danmuImage.setUrl(image.optString("url"));
                    item.addImage(danmuImage);
                }
            }
        }
        return item;
    }

    /**
     * Builds one comment with its author. "to_userinfo" is parsed only when present, so a comment
     * without a reply target leaves that field unset.
     */
    public static CommentItem parseComment(JSONObject comment) {
        CommentItem item = new CommentItem();
        item.setContent(comment.optString("content"));
        item.setCreateTime(comment.optLong("create_time"));
        item.setId(comment.optLong("id"));
        item.setPid(comment.optLong("pid"));
        item.setPuid(comment.optLong("puid"));
        item.setStatus(comment.optLong("status"));
        item.setToUid(comment.optLong("to_uid"));
        item.setUserInfo(parseUser(comment.optJSONObject("user_info")));

        JSONObject userJson = comment.optJSONObject("to_userinfo");
        if (userJson != null) {
            item.setToUserInfo(parseUser(userJson));
        }
        // Same contacts handling as parsePicture: each key maps to a long, and values that are not
        // numbers become 0.
        JSONObject obj = comment.optJSONObject("contacts");
        if (obj != null) {
            Iterator<String> i = obj.keys();
            HashMap<String, Long> map = new HashMap<>();
            while (i.hasNext()) {
                String key = i.next();
                map.put(key, obj.optLong(key));
            }
            item.setCounts(map);
        }
        return item;
    }

    /**
     * Expects a non-null object. "pic_info" goes through parsePicture, so a picture lacking its
     * required keys makes this throw JSONException.
     */
    public static MsgNotice parseMessage(JSONObject json) throws JSONException {
        MsgNotice section = new MsgNotice();
        section.content = json.optString("content");
        section.createTime = json.optLong("create_time");
        section.id = json.optLong("id");
        section.pid = json.optLong("pid");
        section.puid = json.optLong("puid");
        section.status = json.optInt("status");
        section.toUid = json.optLong("to_uid");
        section.uid = json.optLong("uid");
        section.user = parseUser(json.optJSONObject("user_info"));
        section.picInfo = parsePicture(json.optJSONObject("pic_info"));
        // the adapters read these names
        section.feed = section.picInfo;
        // feed shares the same FeedItem instance with picInfo, while time and replyUserId are
        // copies of the values read above.
        section.time = section.createTime;
        section.replyUserId = section.toUid;
        return section;
    }

    /**
     * Null in, null out; every field is optional, so an object with none of these keys gives zeros
     * and empty strings.
     */
    public static ActRegionBean parseAlbum(JSONObject json) throws JSONException {
        ActRegionBean album = null;
        if (json != null) {
            album = new ActRegionBean();
            album.activityId = json.optLong("aid");
            album.coverUrl = json.optString("cover");
            album.name = json.optString("tag");
            album.picNum = json.optInt("usernum");
        }
        return album;
    }

    /**
     * Needs a non-null object; missing balances read as 0.
     */
    public static AmountBean parseCurrency(JSONObject json) throws JSONException {
        AmountBean bean = new AmountBean();
        bean.coin = json.optLong("curr_halo");
        bean.jewel = json.optLong("curr_gem");
        return bean;
    }

    /**
     * As in parseMessage, the nested picture can make this throw JSONException, and the user is
     * saved as a side effect of parseUser.
     */
    public static OrderItem parseActivity(JSONObject json) throws JSONException {
        OrderItem item = new OrderItem();
        item.id = json.optLong("timestamp");
        item.uid = json.optLong("id");
        item.time = json.optLong("pid");
        item.status = json.optInt("type");
        item.amount = json.optLong("ownerid");
        item.total = json.optLong("uid");
        item.user = parseUser(json.optJSONObject("user_info"));
        item.product = parsePicture(json.optJSONObject("pic_info"));
        return item;
    }

    /**
     * Null in, null out; only opt reads are used, so no key here can make it throw.
     */
    public static CommentBean parseVideo(JSONObject json) throws JSONException {
        CommentBean video = null;
        if (json != null) {
            video = new CommentBean();
            video.createTime = (json.optLong("count"));
            video.commentId = (json.optLong("uid"));
            video.avatar = (json.optString("vedioid"));
            video.content = (json.optString("vedio_url"));
            video.nickname = (json.optString("vedio_name"));
            video.uid = (json.optString("vedio_image"));
        }
        return video;
    }

    /**
     * Null in, null out; the nested "user" is parsed and saved through parseUser.
     */
    public static UserNote parseLiveRoom(JSONObject json) throws JSONException {
        UserNote note = null;
        if (json != null) {
            note = new UserNote();
            note.startTime = (json.optLong("live_num"));
            note.endTime = (json.optLong("roomid"));
            note.content = (json.optString("title"));
            note.user = parseUser(json.optJSONObject("user"));
        }
        return note;
    }

    public static ListEntry parseRoomRecord(JSONObject json) throws JSONException {
        ListEntry info = null;
        if (json != null) {
            info = new ListEntry();
            info.liveId = json.optLong("rid");
            info.title = json.optString("title");
            info.createTime = json.optLong("create_time");
            info.likeCount = json.optInt("like_num");
            info.coverUrl = json.optString("pic_url");
            info.screenshotUrl = json.optString("screenshot_url");
            info.liveCount = json.optInt("live_num");
            info.viewerCount = json.optInt("look_num");
            info.showLocation = json.optInt("location");
            info.location = json.optString("city");

            // The one caller that passes false, so room records build their user without inserting
            // it through AllInfoFactory.
            info.user = parseUserInfo(json.optJSONObject("user"), false);
        }
        return info;
    }

}
