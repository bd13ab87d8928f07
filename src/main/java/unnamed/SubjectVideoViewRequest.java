/*
 * POST that records a view of a subject video: recordVideoView queues a request carrying the video
 * id as vid with a null listener, and parseResponse returns null without reading the reply.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class SubjectVideoViewRequest extends
		ApiRequest {
	private String videoId;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public SubjectVideoViewRequest(String vid) {
		super(SharedPrefs.ServerKeys.api2Server, 1, "root/subject/look_subject_vedio", null);
		this.videoId = vid;
	}

    public static void recordVideoView(String vid) {
        new SubjectVideoViewRequest(vid).addToQueue();
    }

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		params.put("vid", this.videoId);
		return params;
	}

	public ApiResult parseResponse(JSONObject responseJson) {
		return null;
	}

	@Override
	public boolean isPost() {
		return true;
	}
	
}
