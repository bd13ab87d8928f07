/*
 * Fetches one page of a user's subject videos from the api2Server host and converts it into a
 * PageInfo holding Banner items. send attaches the caller's ResultCallback to a
 * PersonalSubjectVideoListCallback before queuing. getParams sends the target uid, a fixed page
 * size of 10 and the requested page number. On status 200 with a data object, parseVideoListResult
 * fills the page fields and one Banner per video entry. The callback then forwards the result to
 * onSuc, or to onErr for any other status, tagged with requestCode.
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

public class PersonalSubjectVideoListRequest extends ApiRequest{
    /**
     * Class identity hash used to tag both outcomes; it is only stable within one process run.
     */
    public static final long requestCode = PersonalSubjectVideoListRequest.class.hashCode();
    /**
     * Sent as page_number unchanged; this class does not check its range.
     */
    private int pageNumber;
    private long toUid;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseVideoListResult(jsonObject);
    }
    public PersonalSubjectVideoListRequest(ApiCallback<ApiResult> callback, int pageNumber, long toUid) {
        super(SharedPrefs.ServerKeys.api2Server, 1, "root/subject/personal_subject_vedio_list", callback);
        this.pageNumber=pageNumber;
        this.toUid=toUid;
    }



    public static void send(ResultCallback<Long> resultCallback, int pageNumber, long toUid) {
        PersonalSubjectVideoListCallback innerCallback = new PersonalSubjectVideoListCallback();
        innerCallback.setCallback(resultCallback);
        PersonalSubjectVideoListRequest request = new PersonalSubjectVideoListRequest(innerCallback, pageNumber, toUid);
        request.addToQueue();
    }
    public ApiResult parseVideoListResult(JSONObject jsonObject){
        ApiResult response = new ApiResult();
        response.code = jsonObject.optInt("status");
        response.message = jsonObject.optString("msg");
        // Only a 200 reply with a data object produces a PageInfo. Otherwise data is left
        // untouched and only code and message are meaningful.
        if (response.code == 200) {
            JSONObject jdata = jsonObject.optJSONObject("data");
            if(jdata!=null){
                PageInfo pageinfo=new PageInfo();
                pageinfo.page = jdata.optInt("total_count");
                pageinfo.pageSize = jdata.optInt("page_number");
                pageinfo.total = jdata.optInt("total_pages");

                JSONArray jsonArray = jdata.optJSONArray("vedios");
                // With no videos the PageInfo is still returned, but its items keep whatever
                // default PageInfo gives them rather than being set to an empty list.
                if(jsonArray!=null&&jsonArray.length()>0) {
                    List<Banner> result = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry maps to one Banner. The video id, name, URL and cover fill
                        // the video fields, and sid, subName, subImageUrl and subDesc fill the
                        // album fields.
                        Banner banner = new Banner();
                        banner.uid = jsonArray.optJSONObject(i).optLong("uid");
                        banner.videoId = jsonArray.optJSONObject(i).optString("vedioId");
                        banner.intro = jsonArray.optJSONObject(i).optString("vedioName");
                        banner.videoUrl = jsonArray.optJSONObject(i).optString("vedioUrl");
                        banner.cover = jsonArray.optJSONObject(i).optString("vedioImageUrl");
                        banner.createTime=jsonArray.optJSONObject(i).optLong("videoCreateTime");
                        banner.playCount= jsonArray.optJSONObject(i).optLong("videoCount");
                        banner.albumSid = jsonArray.optJSONObject(i).optString("sid");
                        banner.albumName = jsonArray.optJSONObject(i).optString("subName");
                        banner.albumCover= jsonArray.optJSONObject(i).optString("subImageUrl");
                        banner.albumIntro= jsonArray.optJSONObject(i).optString("subDesc");
                        banner.fieldName= jsonArray.optJSONObject(i).optString("fielName");
                        result.add(banner);
                    }
                    pageinfo.items=result;
                }

                response.data=pageinfo;
            }
        }

        return response;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        stringMap.put("to_uid", String.valueOf(toUid));
        // Page size is fixed at 10 whatever the caller wants, so each page number steps through
        // blocks of ten videos.
        stringMap.put("page_size", String.valueOf(10));
        stringMap.put("page_number", String.valueOf(pageNumber));
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }
    static class PersonalSubjectVideoListCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult)o);
        }

        private PersonalSubjectVideoListCallback() {}

        /**
         * Must be called before the request is queued, because both outcome handlers read
         * callbackRef without a null check.
         */
        public void setCallback(ResultCallback<Long> resultCallback) {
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
                // Status 200 goes to onSuc with the whole ApiResult, whose data holds the
                // PageInfo. Other codes go to onErr with the server message.
                if(data.code==200) resultCallback.onSuc(requestCode, data);
                else resultCallback.onErr(requestCode, data.message);
            }
        }
    }

}
