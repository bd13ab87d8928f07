/*
 * Publishes a feed post made of one picture plus text, position, size, group, tag and sticker
 * fields, sent as a multipart POST to "feed/pub.htm". execute wraps the caller's ResultCallback
 * and the UploadImgBean in a FeedPublishListener. The same bean supplies the picture path in
 * getFileParams and the form fields in getParams, and it is handed back to the callback so the
 * caller knows which upload finished. Status 200 and 201 both count as success, in parsing and in
 * the listener. On success the result carries an IdName holding the new post's pid and its small
 * picture URL.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.UploadImgBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedPublishRequest extends ApiFormRequest {

    /**
     * The source of every field sent; it is read when getFileParams and getParams run, not copied
     * in the constructor.
     */
    private UploadImgBean bean;

    @Override
    public Object parseJson(JSONObject json) {
        return parsePublishResult(json);
    }

    public FeedPublishRequest(ApiCallback<ApiResult> listener, UploadImgBean bean) {
        super(SharedPrefs.ServerKeys.publishServer, 1, "feed/pub.htm", listener);
        this.bean = bean;
    }

    public static void execute(ResultCallback<UploadImgBean> callback, UploadImgBean bean) {
        FeedPublishListener listener = new FeedPublishListener(callback, bean);
        FeedPublishRequest request = new FeedPublishRequest(listener, bean);
        request.addToQueue();
    }

    /**
     * "data" is required only for 200 or 201: getJSONObject throws when it is missing, and the
     * result becomes jsonError. Missing pid or pic_url_s do not fail; optLong gives 0 and
     * optString gives "". Other codes keep the server's status and msg, with data left null.
     */
    public ApiResult parsePublishResult(JSONObject source) {
        ApiResult typedValue = new ApiResult();
        try {
            typedValue.code = source.getInt("status");
            typedValue.message = source.getString("msg");
            if (typedValue.code == 200 || typedValue.code == 201) {
                JSONObject data = source.getJSONObject("data");
                if (data != null) {
                    IdName idName = new IdName();
                    idName.id = data.optLong("pid");
                    idName.name = data.optString("pic_url_s");
                    typedValue.data = idName;
                }
            }
        } catch (JSONException e) {
            typedValue.code = ErrorCodes.jsonError.code;
            typedValue.message = ErrorCodes.jsonError.getMessage();
        }
        return typedValue;
    }

    @Override
    public Map<String, File> getFileParams() {
        Map<String, File> params = new HashMap<String, File>();
        params.put("pic", new File(bean.imgPath));
        return params;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Starts from the parent's parameters, so whatever the base class adds is kept and these
        // fields are added to it.
        Map<String, String> params = super.getParams();
        // Text, location name, tags and stickers are sent only when non-empty. Coordinates, width,
        // height and newsuper are always sent, even when they are 0.
        if(!TextUtils.isEmpty(bean.msg)){
            params.put("content", bean.msg);
        }
        // Two separate positions go out: latitude/longitude from bean.latitude/longitude, and
        // loc_lat/loc_lon from the poi fields.
        params.put("latitude", String.valueOf(bean.latitude));
        params.put("longitude", String.valueOf(bean.longitude));
        params.put("loc_lat", String.valueOf(bean.poiLatitude));
        params.put("loc_lon", String.valueOf(bean.poiLongitude));
        if(!TextUtils.isEmpty(bean.location)){
            params.put("loc", bean.location);
        }
        params.put("width", String.valueOf(bean.width));
        params.put("height", String.valueOf(bean.height));
        params.put("newsuper", "1");
        // A groupId of 0 leaves the groupid key out entirely.
        if(bean.groupId != 0){
            params.put("groupid", String.valueOf(bean.groupId));
        }
        if(!TextUtils.isEmpty(bean.tags)){
            params.put("tags", bean.tags);
        }
        if(!TextUtils.isEmpty(bean.stickers)){
            params.put("stickers", bean.stickers);
        }

        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public static class FeedPublishListener extends ApiCallback<ApiResult> {

        /**
         * If the caller has been collected by the time the reply arrives, the outcome is dropped
         * without notice.
         */
        private WeakReference<ResultCallback<UploadImgBean>> callbackRef;
        /**
         * Strong reference to the bean, passed back to the callback on both success and error.
         */
        private UploadImgBean bean;

        public FeedPublishListener(ResultCallback<UploadImgBean> callback, UploadImgBean bean) {
            callbackRef = new WeakReference<ResultCallback<UploadImgBean>>(callback);
            this.bean = bean;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<UploadImgBean> callback = callbackRef.get();
            if(callback != null) {
                callback.onErr(bean, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult response) {
            handleResult(response);
        }

        public void handleResult(ApiResult result) {
            ResultCallback<UploadImgBean> callback = callbackRef.get();
            if(callback != null) {
                // These codes match the ones parsePublishResult accepts, so a 201 reply with
                // parsed data reaches onSuc.
                if (result.code == 200 || result.code == 201) {
                    callback.onSuc(bean, result);
                } else {
                    callback.onErr(bean, result.message);
                }
            }
        }
    }
}
