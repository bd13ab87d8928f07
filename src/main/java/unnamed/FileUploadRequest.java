/*
 * Uploads a local file to the chat server's "chatserver/file/upload.htm" as a multipart POST. The
 * tag, width, height and type travel as short form fields. parseUploadKey returns the server's
 * "key" string in ApiResult.data. There is no execute helper, so whoever constructs the request
 * supplies the listener and queues it.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRequest extends ApiFormRequest {

    private String filePath;
    private String tag;
    private int width;
    private int height;
    private int type;

    @Override
    public Object parseJson(JSONObject json) {
        return parseUploadKey(json);
    }

    public FileUploadRequest(ApiCallback<ApiResult> listener, String filePath, String tag,
            int width, int height, int type) {
        super(SharedPrefs.ServerKeys.chatServer, 1, "chatserver/file/upload.htm", listener);
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.type = type;
        this.tag = tag;
    }

    /**
     * A reply without "data" leaves data null, and a missing "key" yields "" from optString. A
     * missing status or msg turns the result into jsonError.
     */
    public ApiResult parseUploadKey(JSONObject source) {
        ApiResult typedValue = new ApiResult();
        try {
            typedValue.code = source.getInt("status");
            typedValue.message = source.getString("msg");
            JSONObject data = source.optJSONObject("data");
            if (data != null) {
                typedValue.data = data.optString("key");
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
        params.put("file", new File(filePath));
        return params;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // tg, w, h and tp mirror the constructor arguments; ca is always "2".
        Map<String, String> params = super.getParams();
        params.put("tg", tag);
        params.put("w", String.valueOf(width));
        params.put("h", String.valueOf(height));
        params.put("tp", String.valueOf(type));
        params.put("ca", "2");
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
