/*
 * Fetches the new-friends list with a POST request and turns the reply into the rows the caller
 * shows. requestNewFriends wraps the caller's ResultCallback in a NewFriendsCallback, builds the
 * request with the same type and queues it; getParams adds the paging values, parseResponse turns
 * the JSON into an ApiResult holding an ItemBundle, and the callback then hands it on. The shared
 * type value picks the path: type 0 asks for three rows and gets them wrapped into a fixed menu by
 * buildMenuItems, while any other type gets a plain 15-row page in primaryItems. Only a weak
 * reference to the caller is kept, so a reply for a collected callback is dropped.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新朋友列表
 */
public class NewFriendsRequest extends
        ApiRequest {
    /**
     * 0 selects the menu-preview mode in both getParams and parseResponse; any other value selects
     * the plain list page.
     */
    private int type;
    /**
     * Sent as lastid; the lastid of each reply comes back in ItemBundle.id.
     */
    private long lastId;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResponse(jsonObject);
    }

    public NewFriendsRequest(NewFriendsCallback callback, int type,
            long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "user/newfriends.htm", callback);
        this.type = type;
        this.lastId = lastId;
    }

    /**
     * The same type goes to both callback and request, so parsing and delivery agree on the mode.
     */
    public static void requestNewFriends(ResultCallback<Integer> resultCallback, int type, long lastId) {
        NewFriendsCallback callback = new NewFriendsCallback(resultCallback, type);
        NewFriendsRequest request = new NewFriendsRequest(callback, type, lastId);
        request.addToQueue();
    }

    /**
     * Page size ps is 3 for type 0, which matches the three preview rows buildMenuItems keeps, and
     * 15 for every other type.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();

        params.put("lastid", String.valueOf(lastId));
        if (type == 0) {
            params.put("ps", String.valueOf(3));
        } else {
            params.put("ps", String.valueOf(15));
        }
        return params;
    }

    public static class NewFriendsCallback extends
            ApiCallback<ApiResult> {

        /**
         * Weak, so a pending request does not keep the caller alive; each handler checks for null
         * and drops the result if it is gone.
         */
        private WeakReference<ResultCallback<Integer>> callbackRef;
        private int friendType;

        public NewFriendsCallback(ResultCallback<Integer> resultCallback, int type) {
            this.callbackRef = new WeakReference<ResultCallback<Integer>>(resultCallback);
            this.friendType = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Integer> resultCallback = this.callbackRef.get();
            if (resultCallback != null) {
                // On a network failure type 0 still reports success with the bare menu (no
                // preview, id 0) so the page can render; other types get the network_err text.
                if (friendType == 0) {
                    ApiResult result = new ApiResult();
                    ItemBundle itemBundle = new ItemBundle();
                    result.data = itemBundle;
                    itemBundle.id = 0;
                    // Null items with -1 give only the leading type 0 row and the fixed sections,
                    // 10 entries in all.
                    itemBundle.secondaryItems = NewFriendsCallback
                            .buildMenuItems(null, -1);
                    resultCallback.onSuc(friendType, result);
                } else {
                    resultCallback.onErr(friendType, GuangQuanApplication
                            .getInstance().getString(R.string.network_err));
                }
            }
        }

        // Friends page entries: a preview of up to three new friends, then the fixed sections
        public static List<TypedData> buildMenuItems(
                List<TypedData> secondaryItems, long lastId) {
            List<TypedData> newSecondaryItems = new ArrayList<TypedData>();
            // A type 0 entry always leads the list.
            TypedData data = new TypedData();
            data.type = 0;
            newSecondaryItems.add(data);
            // The new_friends header and preview appear only when there are items; the loop stops
            // at three, so five items give three rows.
            if (secondaryItems != null && secondaryItems.size() > 0) {
                data = new TypedData();
                data.type = 1;
                data.data = R.string.new_friends;
                newSecondaryItems.add(data);
                for (int i = 0; i < 3 && i < secondaryItems.size(); i++) {
                    newSecondaryItems.add(secondaryItems.get(i));
                }
                // The type 3 row is added unless lastId is -1; deliver passes the reply's lastid,
                // the error paths pass -1.
                if (lastId != -1) {
                    data = new TypedData();
                    data.type = 3;
                    newSecondaryItems.add(data);
                }
            }
            // Fixed sections follow: each type 1 header is followed by type 4 rows whose data is
            // an index (0, 1, then 3, 4, then 5, 6). Example: two items with lastId 7 give 1 + 1 +
            // 2 + 1 + 9 = 14 entries.
            data = new TypedData();
            data.type = 1;
            data.data = R.string.invite_friends;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 4;
            data.data = 0;
            newSecondaryItems.add(data);
            data = new TypedData();
            data.type = 4;
            data.data = 1;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 1;
            data.data = R.string.hello_new_friend;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 4;
            data.data = 3;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 4;
            data.data = 4;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 1;
            data.data = R.string.share_guangquan;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 4;
            data.data = 5;
            newSecondaryItems.add(data);

            data = new TypedData();
            data.type = 4;
            data.data = 6;
            newSecondaryItems.add(data);
            return newSecondaryItems;
        }

        @Override
        public void onResponse(ApiResult result) {
            deliver(result);
        }

        /**
         * For type 0 the bundle's raw rows are replaced by the full menu built from them and its
         * lastid; a null bundle, as when the status was not 200, gets the bare menu, and success
         * is reported whatever the status. Other types report success only on 200, else the server
         * message.
         */
        public void deliver(ApiResult result) {
            ResultCallback<Integer> resultCallback = this.callbackRef.get();
            if (resultCallback != null) {
                if (friendType == 0) {
                    ItemBundle itemBundle = (ItemBundle) result.data;
                    if (itemBundle == null) {
                        // A fresh bundle keeps the default id; only secondaryItems is filled.
                        itemBundle = new ItemBundle();
                        itemBundle.secondaryItems = NewFriendsCallback
                                .buildMenuItems(null, -1);
                    } else {
                        itemBundle.secondaryItems = NewFriendsCallback
                                .buildMenuItems(itemBundle.secondaryItems,
                                        itemBundle.id);
                    }
                    result.data = itemBundle;
                    resultCallback.onSuc(friendType, result);
                } else {
                    if (result.code == 200) {
                        resultCallback.onSuc(friendType, result);
                    } else {
                        resultCallback.onErr(friendType, result.message);
                    }
                }
            }
        }
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * getInt, getString and getJSONObject throw when status, msg, data, lastid or list are
     * missing; the catch then replaces code and message with jsonError's, so the caller never sees
     * 200 for a broken reply.
     */
    public ApiResult parseResponse(JSONObject responseJson) {
        ApiResult result = new ApiResult();
        try {
            result.code = responseJson.getInt("status");
            result.message = responseJson.getString("msg");
            if (result.code == 200) {
                JSONObject dataJson = responseJson.getJSONObject("data");
                ItemBundle itemBundle = new ItemBundle();
                result.data = itemBundle;
                itemBundle.id = dataJson.getLong("lastid");
                JSONArray jsonArray = dataJson.getJSONArray("list");
                // With an empty list no item field is set, so both lists of the bundle stay
                // unassigned.
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<ResultData> newFriendList = new ArrayList<ResultData>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        ResultData data = new ResultData();
                        newFriendList.add(data);
                        data.data = ObjectParser.parseUser(jobj
                                .getJSONObject("user_info"));
                        // optInt gives 0 when type is absent; the kind decides what message holds:
                        // 1 a weibo name, 2 the fcount number as text, 4 a name; other kinds leave
                        // message unset.
                        data.code = jobj.optInt("type");
                        switch (data.code) {
                            case 1:
                                data.message = jobj
                                        .optString("weiboname");
                                break;
                            case 2:
                                data.message = String.valueOf(jobj
                                        .optInt("fcount"));
                                break;
                            case 4:
                                data.message = jobj.optString("name");
                                break;
                            default:
                                break;
                        }
                    }
                    // Type 0 wraps each friend as a type 2 TypedData in secondaryItems for
                    // buildMenuItems to preview; other types keep the ResultData list in
                    // primaryItems.
                    if (type == 0) {
                        List<TypedData> dataList = new ArrayList<TypedData>();
                        for (int i = 0; i < newFriendList.size(); i++) {
                            TypedData userData = new TypedData();
                            userData.type = 2;
                            userData.data = newFriendList.get(i);
                            dataList.add(userData);
                        }
                        itemBundle.secondaryItems = dataList;
                    } else {
                        itemBundle.primaryItems = newFriendList;
                    }
                }
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }
}
