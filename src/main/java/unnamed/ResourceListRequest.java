/*
 * Fetches the resource list of mounts and gifts from the api2 server, saves the raw data object to
 * a local file and parses both lists into an Object array. Slot 0 holds the mounts list and slot 1
 * the gifts list, and a slot stays null when its key is missing from the reply. While parsing,
 * gifts whose gift_type is 1 and that have an icon get that icon prefetched into the small image
 * cache. request wraps the caller weakly in a ResourceCallback, and every result that callback
 * reports uses the fixed key -100.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.graphics.Color;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资源列表（座驾和礼物）
 */
public class ResourceListRequest extends ApiRequest {

    public ResourceListRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "app/resource/list.htm", listener);
    }

    /**
     * 请求资源列表，自带回调
     */
    public static void request(ResultCallback<Long> callback) {
        ResourceCallback listener = new ResourceCallback();
        // The caller is held weakly, so if it is collected before the reply arrives nothing is
        // reported.
        listener.setCallback(callback);
        new ResourceListRequest(listener).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        if (data.code == 200) {
            try {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                // Saved before the null check and parsing; an exception here, including one from a
                // missing data object, turns the reply into a JSON error.
                FileUtils.writeString(new File(GiftMountManager.resPath), dataObj.toString(), false);//保存数据在本地
                if (dataObj != null) {
                    List<GiftBean> items = null;
                    List<ProductInfo> mounts = null;
                    // Fixed layout read by position: index 0 is mounts and index 1 is gifts.
                    Object[] objs = new Object[2];
                    if (dataObj.has("mounts")) {
                        // getJSONArray throws when the key holds something other than an array,
                        // which fails the whole reply as a JSON error.
                        JSONArray mtsArray = dataObj.getJSONArray("mounts");
                        mounts = parseMounts(mtsArray);
                        objs[0] = mounts;
                    }
                    if (dataObj.has("gifts")) {
                        JSONArray giftJson = dataObj.getJSONArray("gifts");
                        items = parseGifts(giftJson);
                        objs[1] = items;
                    }
                    data.data = objs;
                }
            } catch (Exception e) {
                e.printStackTrace();
                data.code = ErrorCodes.jsonError.code;
                data.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return data;
    }

    /**
     * Builds one GiftBean per object element of the array and skips non-object entries; it is
     * public and static, so it can parse any gifts array, not only one inside a reply.
     */
    public static List<GiftBean> parseGifts(JSONArray giftJson) {
        List<GiftBean> items = new ArrayList<>();
        int length = giftJson.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = giftJson.optJSONObject(i);
            if (object != null) {
                GiftBean gift = new GiftBean();
                gift.startTime = object.optLong("exp");
                gift.endTime = object.optLong("gem");
                gift.value = object.optInt("gem");
                gift.imageUri = UriUtil.parseUri(object.optString("imageUrl"));
                gift.giftId = object.optInt("pid");
                gift.name = object.optString("name");
                gift.type = object.optInt("status");
                gift.type = object.optInt("status");
                gift.status = object.optInt("gift_type");
                gift.icon = object.optString("android_medium");
                gift.desc = object.optString("desc");
                //缓存icon图片
                if (gift.status == 1 && !TextUtils.isEmpty(gift.icon)) {
                    // Only gifts whose status, read from gift_type, equals 1 and that have a
                    // non-empty icon URL are prefetched.
                    AppHelper.prefetchImage(UriUtil.parseUri(gift.icon), ImageRequest.CacheChoice.SMALL);
                }
                items.add(gift);
            }
        }
        return items;
    }

    /**
     * Keeps only entries whose contentBG is exactly 6 or 8 characters long, so Color.parseColor
     * gets a #RRGGBB or #AARRGGBB string; for example "FF8800" is kept while "F80" is skipped.
     */
    public static List<ProductInfo> parseMounts(JSONArray mtsArray) {
        List<ProductInfo> mounts = new ArrayList<>();
        int length = mtsArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = mtsArray.optJSONObject(i);
            if (object != null) {
                String contentBg = object.optString("contentBG");
                if (!TextUtils.isEmpty(contentBg) && (contentBg.length() == 6 || contentBg.length() == 8)) {
                    ProductInfo mnt = new ProductInfo();
                    mnt.id = (object.optInt("active"));
                    mnt.type = (Color.parseColor("#" + object.optString("contentBG")));
                    mnt.time = (object.optLong("gem"));
                    mnt.name = (object.optString("imageUrl"));
                    mnt.imageUrl = (object.optString("showImageUrl"));
                    mnt.desc = (object.optString("name"));
                    mnt.price = (Color.parseColor("#" + object.optString("nameBG")));
                    mnt.count = (object.optInt("type"));
                    mnt.expire = (object.optLong("validity"));
                    mnt.rank = (object.optInt("zid"));
                    mounts.add(mnt);
                }
            }
        }
        return mounts;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        // tag is always posted as 3 on top of the base parameters.
        map.put("tag", String.valueOf(3));
        return map;
    }

    static class ResourceCallback extends ApiCallback {

        private WeakReference<ResultCallback<Long>> callbackRef;

        private ResourceCallback() {}

        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            //网络错误
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // -100 is the fixed key for every result of this request, whether a network error
                // or a server reply.
                callback.onErr(-100L, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatch(ApiResult response) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Success is judged by status alone, so a 200 reply with no data object still
                // reaches onSuc.
                if (response.code == 200) {
                    callback.onSuc(-100L, response);
                } else {
                    callback.onErr(-100L, response.message);
                }
            }
        }
    }
}
