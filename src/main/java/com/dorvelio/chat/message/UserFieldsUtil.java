/*
 * Fills a LetterItem in place with user or group display data fetched from the server, and caches
 * what it gets in LetterRecentUserCache. When a listener is given, each lookup reports back on
 * success and failure alike, passing the same item. Callers therefore always continue with
 * whatever fields could be set.
 */
package com.dorvelio.chat.message;

import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.letterdb.LetterRecentUserCache;
import com.dorvelio.chat.model.LetterItem;

import unnamed.ApiCallback;
import unnamed.ApiResult;
import unnamed.GetUserRequest;
import unnamed.GroupInfoRequest;
import com.android.volley.VolleyError;
import unnamed.ResultCallback;
import unnamed.User;
import unnamed.UserSession;

public class UserFieldsUtil {
    /**
     * The lookup is keyed by the item's from uid. Only the avatar, nickname and relation are
     * copied.
     */
    public static void getUserInfo(final UserFieldsInterface ufi, final LetterItem item) {
        new GetUserRequest(Long.valueOf(item.getFromUid()), new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                // Only a 200 response whose data is a User updates the item and the cache. Any
                // other code leaves the item unchanged.
                if (response.code == 200) {
                    if (response.data instanceof User) {
                        User u = (User) response.data;
                        item.setAvatar(u.getAvatarSmall());
                        item.setNickname(u.getNickname());
                        item.setRelation(u.getRelation());
                        LetterRecentUserCache.getIntance().insertUserSimpleInfo(u);
                    }
                } else if (response.code == -101) {
                    // Code -101 calls UserSession.getUser(true), and its result is not used here.
                    UserSession.getUser(true);
                }
                // This callback runs for every response code, not only for 200.
                if (ufi != null) {
                    ufi.userFieldsSeccess(item);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the item is passed back exactly as it was.
                if (ufi != null) {
                    ufi.userFieldsSeccess(item);
                }
            }
        }).addToQueue();
    }

    /**
     * Sets the group avatar and name when the server returns a group. The listener is called even
     * when the data is null.
     */
    public static void getGroupInfo(final UserFieldsInterface ufi, final LetterItem item) {
        GroupInfoRequest.request(new ResultCallback<GroupBean>() {
            @Override
            public void onSuc(GroupBean data, ApiResult req) {
                if (data != null) {
                    item.setGroupAvatar(data.getAvatar());
                    item.setGroupName(data.getName());
                    LetterRecentUserCache.getIntance().insertGroupSimpleInfo(data);
                }
                if (ufi != null) {
                    ufi.groupFieldsSuccess(item);
                }
            }

            @Override
            public void onErr(GroupBean data, String errMsg) {
                if (ufi != null) {
                    ufi.groupFieldsSuccess(item);
                }
            }
        }, Long.parseLong(item.getTargetUid()));

    }
    
    public interface UserFieldsInterface {
        /**
         * 用户头像等信息查询成功
         */
        public void userFieldsSeccess(Object obj);
        /**
         * 群头像等信息查询成功
         */
        public void groupFieldsSuccess(Object obj);
    }
}
