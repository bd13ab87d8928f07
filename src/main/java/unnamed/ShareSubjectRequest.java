/*
 * Sends a subject id as "sid" in a POST to the api2 server's add-share-subject endpoint.
 * addShareSubject builds and queues the request without a listener, and parseResponse yields null,
 * so no result reaches any caller.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class ShareSubjectRequest extends ApiRequest {

    private String subjectId;

    @Override
    public Object parseJson(JSONObject response) {
        return parseResponse(response);
    }

    public ShareSubjectRequest(String subjectId) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/subject/add_share_subject", null);
        this.subjectId = subjectId;
    }

    public static void addShareSubject(String subjectId) {
        ShareSubjectRequest request = new ShareSubjectRequest(subjectId);
        request.addToQueue();
    }

    public ApiResult parseResponse(JSONObject object) {
        return null;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // subjectId is put as given, with no null or empty check.
        params.put("sid", subjectId);
        return params;
    }
}
