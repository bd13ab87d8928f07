/*
 * Fetches the props list and maps each entry of data.goodsInfo into a GroupInfo. Its sales options
 * are stored as GroupInfo.GroupMember objects in members, and SaleSortComparator sorts each
 * members list ascending by its sort value. fetch attaches a PropsListCallback, so the weakly held
 * ResultCallback receives onSuc on status 200 or onErr otherwise. Both calls are tagged with
 * requestId.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 道具列表请求request
 */
public class PropsListRequest extends ApiRequest {
    public static final long requestId = PropsListRequest.class.hashCode();

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }
    public PropsListRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server
                , 1
                , "root/tmall/propslist"
                , listener);
    }

    /**
     * Nothing is returned, so the caller cannot keep the request. setCallback runs before queuing
     * so that callbackRef is ready.
     */
    public static void fetch(ResultCallback<Long> callback) {
        PropsListCallback listener = new PropsListCallback();
        listener.setCallback(callback);
        new PropsListRequest(listener).addToQueue();
    }

    static class PropsListCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;
        private PropsListCallback() {

        }
        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<ResultCallback<Long>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                String errMsg = GuangQuanApplication.getInstance().getString(R.string.network_err);
                firer.onErr(PropsListRequest.requestId, errMsg);
            }
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult)response;
            handleResponse(result);
        }

        public void handleResponse(ApiResult result) {
            ResultCallback<Long> firer = callbackRef.get();
            if (firer != null) {
                if (result.code == 200) {
                    firer.onSuc(PropsListRequest.requestId, result);
                }else{
                    firer.onErr(PropsListRequest.requestId, result.message);
                }
            }
        }
    }


    /**
     * The opt accessors never throw, and missing keys read as defaults. A missing status therefore
     * becomes code 0, which is treated as failure.
     */
    public ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        if (result.code == 200) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                JSONArray array = dataObj.optJSONArray("goodsInfo");
                // An absent or empty goodsInfo array leaves data unset, even on status 200.
                if (array != null && array.length() > 0) {
                    List<GroupInfo> groupInfos = new ArrayList<>(array.length());
                    for (int i=0; i < array.length(); ++i) {
                        GroupInfo groupInfo = new GroupInfo();
                        groupInfo.id =  array.optJSONObject(i).optLong("gqprops_id");
                        groupInfo.name =  array.optJSONObject(i).optString("propsName");
                        groupInfo.type =  array.optJSONObject(i).optInt("type");
                        groupInfo.avatar =  array.optJSONObject(i).optString("imageName");
                        groupInfo.notice =  array.optJSONObject(i).optString("detailImageName");
                        groupInfo.description =  array.optJSONObject(i).optString("desc");

                        JSONArray saleArray = array.optJSONObject(i).optJSONArray("sales");
                        // Without a nonempty sales array, members is left as GroupInfo sets it and
                        // nothing is sorted.
                        if (null != saleArray && saleArray.length() > 0) {
                            groupInfo.members = new ArrayList<>(saleArray.length());
                            for (int j = 0; j < saleArray.length(); j++) {
                                // The keys of each sales entry map to fields as they stand: pid to
                                // userId, isNew to joinTime, salePrice to role, origPrice to
                                // level, sort to status and desc to nickname. Code that reads
                                // these fields must follow the same mapping.
                                GroupInfo.GroupMember member = new GroupInfo.GroupMember();
                                member.userId = saleArray.optJSONObject(j).optLong("pid");
                                member.joinTime = saleArray.optJSONObject(j).optInt("isNew");
                                member.role = saleArray.optJSONObject(j).optInt("salePrice");
                                member.level = saleArray.optJSONObject(j).optInt("origPrice");
                                member.status = saleArray.optJSONObject(j).optInt("sort");
                                member.nickname = saleArray.optJSONObject(j).optString("desc");
                                groupInfo.members.add(member);
                            }

                            //按照sort字段升序排序
                            SaleSortComparator saleSortComparator = new SaleSortComparator(this);
                            // The comparator orders by status, which holds the sort key, so sort
                            // values 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so
                            // equal values keep the server's order.
                            Collections.sort(groupInfo.members, saleSortComparator);
                        }



                        groupInfos.add(groupInfo);
                    }
                    result.data = groupInfos;
                }
            }
        }
        return result;

    }

    @Override
    public boolean isPost() {
        return true;
    }
}
