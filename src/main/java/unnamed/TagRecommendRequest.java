/*
 * Fetches recommended tags and returns them as Tag objects of type RECOMMENT_TAG. Unlike the other
 * parsers here, status and msg are read with strict getters, so a reply missing either becomes a
 * JSON error. request wraps the caller weakly in a TagRecommendCallback, which reports each result
 * with key 0 and drops it once the caller is gone.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推荐标签.
 */
public class TagRecommendRequest extends ApiRequest {

    public TagRecommendRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.apiServer, "tag/getrecommendtag.htm", listener);
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObject) {
        ApiResult data = new ApiResult();
        try {
            // getInt and getString throw JSONException when the field is missing, which the catch
            // below turns into the JSON error code.
            data.code = jsonObject.getInt("status");
            data.message = jsonObject.getString("msg");
            // The tag list is built whatever the status, so even a non-200 reply carries any tags
            // it contains.
            List<Tag> topics = new ArrayList<>();
            // A missing data array gives null here and is read as an empty list.
            JSONArray tagJson = jsonObject.optJSONArray("data");
            int size = tagJson == null ? 0 : tagJson.length();
            for (int i = 0; i < size; i++) {
                String name = tagJson.optJSONObject(i).optString("tag");
                // Entries with a missing or empty tag name are skipped; for example
                // [{"tag":"a"},{"tag":""}] yields one Tag.
                if (!TextUtils.isEmpty(name)) {
                    Tag tag = new Tag();
                    tag.setName(name);
                    tag.setType(Tag.TagType.RECOMMENT_TAG);
                    topics.add(tag);
                }
            }
            data.data = topics;
        } catch (JSONException e) {
            data.code = ErrorCodes.jsonError.code;
            data.message = ErrorCodes.jsonError.getMessage();
        }
        return data;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public static void request(ResultCallback<Long> callback) {
        TagRecommendCallback listener = new TagRecommendCallback(callback);
        // Unlike the other classes here, the request method sits after parseJson and passes the
        // caller through the callback constructor instead of a setter.
        new TagRecommendRequest(listener).addToQueue();
    }

    public static class TagRecommendCallback extends ApiCallback {

        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        public TagRecommendCallback(ResultCallback<Long> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            //网络错误
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                // Key 0 is used for both network and server errors, so the caller cannot tell them
                // apart by key.
                callback.onErr((long) 0, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatch(ApiResult response) {
            ResultCallback<Long> listener = callbackRef.get();
            if (listener != null) {
                // Success depends on the status alone; the tag list in response.data may be empty.
                if (response.code == 200) {
                    listener.onSuc(0L, response);
                } else {
                    listener.onErr((long) 0, response.message);
                }
            }
        }
    }
}
