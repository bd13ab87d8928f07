/*
 * Posts a request to use one gift box, identified by pid, on the api2Server host and parses what
 * it yields. On status 200, the reply's data.info array becomes a list of Notice objects. Each
 * Notice carries a count, a "times" value and, in extra, a BagItem built by parseProp from the
 * entry's nested data object. send attaches the caller's ResultCallback to a GiftBoxCallback
 * before queuing, and that callback reports onSuc for 200 and onErr otherwise, tagged with
 * requestCode.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBoxRequest extends ApiRequest {
    /**
     * Class identity hash used to tag both outcomes; it is only stable within one process run.
     */
    public static final long requestCode = GiftBoxRequest.class.hashCode();
    private long pid;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseGiftBoxResult(jsonObject);
    }
    public GiftBoxRequest(ApiCallback<ApiResult> callback, long pid) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/bag/use_giftbox", callback);
        this.pid=pid;
    }



    public static void send(ResultCallback<Long> resultCallback, long pid) {
        GiftBoxCallback innerCallback = new GiftBoxCallback();
        innerCallback.setCallback(resultCallback);
        GiftBoxRequest request = new GiftBoxRequest(innerCallback, pid);
        request.addToQueue();
    }
    public ApiResult parseGiftBoxResult(JSONObject jsonObject){
        ApiResult response = new ApiResult();
        response.code = jsonObject.optInt("status");
        response.message = jsonObject.optString("msg");
        // Items are parsed only for status 200. On any other code, data is left untouched and the
        // message alone is meaningful.
        if (response.code == 200) {
            JSONObject jdata = jsonObject.optJSONObject("data");
            if(jdata!=null&&jdata.has("info")){
                JSONArray jsonArray = jdata.optJSONArray("info");
                // An absent or empty info array leaves response.data untouched rather than setting
                // an empty list, so receivers should check data even when status is 200.
                if(jsonArray!=null&&jsonArray.length()>0) {
                    // Sized to the array length because each entry produces exactly one Notice.
                    ArrayList<Notice> result = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Notice banner = new Notice();
                        // Notice fields are reused here: state carries the reward count and
                        // expireTime carries "times".
                        banner.state = jsonArray.optJSONObject(i).optInt("num");
                        banner.expireTime = jsonArray.optJSONObject(i).optLong("times");
                        // A missing or non-object "data" entry gives a null extra, not an empty
                        // BagItem.
                        banner.extra = parseProp(jsonArray.optJSONObject(i).optJSONObject("data"));

                        result.add(banner);
                    }
                    response.data=result;
                }
            }

        }

        return response;
    }
    /**
     * Returns null for a null input. Otherwise every field is read with opt methods, so missing
     * keys give 0 or empty strings instead of throwing.
     */
    private BagItem parseProp(JSONObject data) {
        BagItem prop = null;
        if (data != null) {
            prop = new BagItem();
            prop.id = data.optInt("pid");
            prop.count = data.optInt("num");
            prop.name = data.optString("propsName");
            prop.type = data.optInt("propsType");
            prop.typeName = data.optString("propsTypeName");
            prop.sort = data.optInt("sort");
            prop.imageUrl = data.optString("imageUrl");
            prop.detailImageUrl = data.optString("detailImageUrl");
            prop.desc = data.optString("desc");
            prop.canUse = data.optInt("canUse");
            // The ext block is optional. Without it, endTime, inUse and customName keep the
            // BagItem's default values.
            if (data.optJSONObject("ext") != null) {
                prop.endTime = data.optJSONObject("ext").optLong("endTime");
                prop.inUse = data.optJSONObject("ext").optInt("isUse");
                prop.customName = data.optJSONObject("ext").optString("nickname");
            }

        }
        return prop;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        // pid is the only parameter added on top of the base ones.
        stringMap.put("pid", String.valueOf(pid));
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }
    static class GiftBoxCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult)o);
        }

        private GiftBoxCallback() {}

        public void setCallback(ResultCallback<Long> resultCallback) {
            // Must be called before the request is queued, because both outcome handlers read
            // callbackRef without a null check.
            this.callbackRef = new WeakReference<>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError ImMessage) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                resultCallback.onErr(requestCode,
                        GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatchResult(ApiResult data){
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // Status 200 goes to onSuc with the whole ApiResult, so the Notice list is read
                // from its data field. Other codes go to onErr with the message.
                if(data.code==200) resultCallback.onSuc(requestCode, data);
                else resultCallback.onErr(requestCode, data.message);
            }
        }
    }
}
