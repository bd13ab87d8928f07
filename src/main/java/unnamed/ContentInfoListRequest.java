/*
 * Requests one page of up to 100 content info entries from the api2 server with a POST. Each entry
 * is parsed into a DetailBean with its owner and its listed users. fetch attaches the caller's
 * ResultCallback to a ContentInfoListCallback and queues the request. On status 200 the callback
 * forwards the parsed ApiResult; otherwise it passes the server message. Both paths tag the call
 * with requestCode.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the content info entries of one page from the api2 server; the parsed entries reach the
 * caller through ResultCallback as a ApiResult.
 */
public class ContentInfoListRequest extends ApiRequest {
    /**
     * This is the hash of the class object, so it is the same for every request of this type in
     * one run. Callers can tell this request type apart by it, but not one page from another.
     */
    public static final long requestCode = ContentInfoListRequest.class.hashCode();
    /**
     * Sent as the "page" parameter.
     */
    private int page;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResult(jsonObject);
    }

    public ContentInfoListRequest(ApiCallback<ApiResult> listener, int page) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/content_info/list", listener);
        this.page = page;
    }

    public static void fetch(ResultCallback<Long> callback, int page) {

        // setCallback runs before the request is queued, because the callback reads callbackRef
        // when the response arrives.
        ContentInfoListCallback listener = new ContentInfoListCallback();
        listener.setCallback(callback);
        ContentInfoListRequest request = new ContentInfoListRequest(listener, page);
        request.addToQueue();
    }

    public ApiResult parseResult(JSONObject json) {

        ApiResult result = new ApiResult();
        // optInt and optString never throw. A missing status reads as 0 and fails the 200 check.
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        if (result.code == 200) {
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData != null) {
                JSONArray jsonItems = jsonData.optJSONArray("contentInfos");
                // result.data stays null when "data" or "contentInfos" is missing or empty, so a
                // successful result can carry no list at all.
                if (jsonItems != null && jsonItems.length() > 0) {
                    List<DetailBean> detailBeens = new ArrayList<>(jsonItems.length());
                    for (int i = 0; i < jsonItems.length(); i++) {
                        DetailBean detailBean = new DetailBean();
                        // Each field takes the JSON key named on its own line, which differs from
                        // the field name: cover comes from "name" and startTime from "uid". When
                        // changing a mapping, go by the key. Missing keys give "" for strings and
                        // 0 for numbers.
                        detailBean.cover = jsonItems.optJSONObject(i).optString("name");
                        detailBean.tag = jsonItems.optJSONObject(i).optString("tag");
                        detailBean.count = jsonItems.optJSONObject(i).optInt("show_people");
                        detailBean.owners = parseUsers(jsonItems.optJSONObject(i).optJSONArray("userInfos"));
                        detailBean.page = jsonItems.optJSONObject(i).optInt("status");
                        detailBean.startTime = jsonItems.optJSONObject(i).optLong("uid");
                        detailBean.owner = parseUser(jsonItems.optJSONObject(i).optJSONObject("user"));
                        detailBean.total = jsonItems.optJSONObject(i).optInt("isFollow");
                        detailBean.duration = jsonItems.optJSONObject(i).optLong("rid");
                        detailBean.updateTime = jsonItems.optJSONObject(i).optLong("show_num");

                        detailBean.viewCount = jsonItems.optJSONObject(i).optLong("look_count");
                        detailBean.likeCount = jsonItems.optJSONObject(i).optLong("share_count");
                        detailBean.note = jsonItems.optJSONObject(i).optString("share_doc");
                        detailBean.description = jsonItems.optJSONObject(i).optString("share_image_url");
                        detailBean.address = jsonItems.optJSONObject(i).optString("image_name_url");
                        detailBean.content = jsonItems.optJSONObject(i).optString("vedio_url");
                        detailBean.summary = jsonItems.optJSONObject(i).optString("start_time_string");
                        detailBean.icon = jsonItems.optJSONObject(i).optString("end_time_string");
                        detailBean.link = jsonItems.optJSONObject(i).optString("time_string");
                        detailBean.avatar = jsonItems.optJSONObject(i).optString("sid");//sid
                        detailBean.name = jsonItems.optJSONObject(i).optString("id");//id
                        detailBeens.add(detailBean);
                    }
                    result.data = detailBeens;
                }
            }
        }
        return result;
    }

    /**
     * A missing object gives a null owner, so owner is null when "user" is absent. As written,
     * "status" fills level and "level" fills gender.
     */
    private DetailBean.Owner parseUser(JSONObject jsonItem) {
        DetailBean.Owner owner = null;
        if (jsonItem != null) {
            owner = new DetailBean.Owner();
            owner.id = jsonItem.optLong("uid");
            owner.nickname = jsonItem.optString("nickname");
            owner.avatar = jsonItem.optString("avatar_s");
            owner.createTime = jsonItem.optLong("rid");
            owner.level = jsonItem.optInt("status");
            owner.gender = jsonItem.optInt("level");
            owner.signature = jsonItem.optString("intro");
            owner.role = jsonItem.optInt("user_type");

        }
        return owner;
    }

    private List<DetailBean.Owner> parseUsers(JSONArray usersJson) {

        // A missing or empty array gives null rather than an empty list. A non-object entry in the
        // array becomes a null owner.
        List<DetailBean.Owner> users = null;
        if (usersJson != null && usersJson.length() > 0) {
            users = new ArrayList<>(usersJson.length());
            for (int i = 0; i < usersJson.length(); i++) {
                users.add(parseUser(usersJson.optJSONObject(i)));
            }
        }
        return users;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> params = super.getParams();
        params.put("page", String.valueOf(page));
        // The page size is fixed at 100 and is not taken from the caller.
        params.put("size", String.valueOf(100));
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * The ResultCallback is held weakly. If it has been collected, both error and success
     * responses are dropped.
     */
    static class ContentInfoListCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        private ContentInfoListCallback() {}

        public void setCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Transport failures always report the generic network error string, not the
                // detail from the VolleyError.
                callback.onErr(requestCode, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(Object response) {

            handleResponse((ApiResult) response);
        }

        public void handleResponse(ApiResult result) {

            ResultCallback<Long> callback = callbackRef.get();
            // The result is the ApiResult built by parseResult; on status 200 its data is the
            // DetailBean list, which may be null.
            if (callback != null) {
                if (result.code == 200)
                    callback.onSuc(requestCode, result);
                else
                    callback.onErr(requestCode, result.message);
            }
        }
    }
}
