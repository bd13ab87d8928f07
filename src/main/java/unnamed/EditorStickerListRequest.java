/*
 * Posts a sticker-list request through the shared ApiRequest queue and turns the JSON reply into
 * an ApiResult whose data is a List of StickerEntry. requestStickers wraps a ResultCallback in a
 * StickerListCallback, builds the request and queues it. parseJson turns the reply into an
 * ApiResult, which then goes to onResponse; a transport failure goes to onErrorResponse as a
 * VolleyError. Callers must go through requestStickers, since the constructor is private.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the sticker list and prepends a local sticker-shop entry, so a successful result always
 * holds at least one entry.
 */
public class EditorStickerListRequest extends ApiRequest {

    @Override
    public Object parseJson(JSONObject response) {
        return parseStickers(response);
    }

    /**
     * Adapts the generic ApiCallback to a ResultCallback keyed by 0L; transport errors and non-200
     * statuses both end in onErr with a message.
     */
    static class StickerListCallback extends ApiCallback {
        private ResultCallback<Long> callback;

        public StickerListCallback(ResultCallback<Long> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            callback.onErr(0L, error.getMessage());
        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult) result);
        }

        public void handleResult(ApiResult result) {
            // A 200 reply with null data calls neither onSuc nor onErr, so the caller gets no
            // answer in that case.
            if (result.code == 200) {
                if (result.data != null) callback.onSuc(0L, result);
            } else {
                callback.onErr(0L, result.message);
            }
        }
    }

    private EditorStickerListRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.apiServer, 1, "/common/findstickers4.htm", listener);
    }

    public static void requestStickers(ResultCallback<Long> callback) {
        StickerListCallback listener = new StickerListCallback(callback);
        new EditorStickerListRequest(listener).addToQueue();
    }

    public ApiResult parseStickers(JSONObject response) {
        ApiResult result = new ApiResult();
        result.code = response.optInt("status");
        result.message = response.optString("msg");
        if (result.code == 200) {
            try {
                // A 200 reply with no "data" array still succeeds, giving a list that holds only
                // the shop entry.
                JSONArray arrays = response.optJSONArray("data");
                List<StickerEntry> topics = new ArrayList<>();
                if (arrays != null) {
                    int size = arrays.length();
                    for (int i = 0; i < size; i++) {
                        topics.add(new StickerEntry(arrays.getJSONObject(i)));
                    }
                }
                // sticker shop entry goes first
                StickerEntry allImagesTag = new StickerEntry();
                allImagesTag.setClassify(0);
                allImagesTag.setType(0);
                allImagesTag.setBackcolor("FFF5F5F5");
                allImagesTag.setCover(UriUtil.fromResource(R.drawable.sticker_shop).toString());
                allImagesTag.setName("贴纸库");
                // The shop entry is inserted at index 0 after parsing, so server entries shift by
                // one; a reply with three stickers yields four entries.
                topics.add(0, allImagesTag);
                result.data = topics;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = ErrorCodes.jsonError.code;
                result.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

}
