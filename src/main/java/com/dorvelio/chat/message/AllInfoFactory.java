/*
 * Keeps the local contact and group tables and the recent-message list in step with user and group
 * data. Every write is handed to one single-thread executor, so saves, updates and deletes run off
 * the caller's thread, one at a time, in the order they were queued. The fetch methods first look
 * in the LetterRecentUserCache maps. On a miss they send a network request, record the id in a
 * pending set so a repeat fetch sends no second request, and queue a save when a valid response
 * arrives. Single saves that carry a listener also rewrite avatar and nickname on the matching
 * recent-message rows, and only then call the listener.
 */
package com.dorvelio.chat.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.letterdb.LetterRecentUserCache;
import com.dorvelio.base.db.BaseContentProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.util.ConcurrentHashSet;

import unnamed.ApiCallback;
import unnamed.ContactContract;
import unnamed.PrivateGroupContract;
import unnamed.ContactQueryBuilder;
import unnamed.ContactSelectionBuilder;
import unnamed.RecentMessageContract;
import unnamed.GetUserRequest;
import unnamed.GroupInfoRequest;
import unnamed.GroupInfoValues;
import unnamed.LetterMessageDeleter;
import unnamed.Logger;
import unnamed.PinyinTool;
import unnamed.RecentMessageBuilder;
import unnamed.RecentMessageCursor;
import com.android.volley.VolleyError;
import unnamed.ResultCallback;
import unnamed.SimpleUser;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserInfoQuery;
import unnamed.UserSession;

/**
 * 同步所有的用户和群组信息到数据库统一管理
 *
 */
public enum AllInfoFactory{
    /**
     * Enum singleton: this one instance holds the executor and the pending-id sets that all
     * callers share.
     */
    INSTANCE;
    /**
     * Because there is one worker thread, tasks run strictly in the order they were submitted. A
     * task that queues more work, as updateUserInfo does, puts that work behind everything already
     * waiting.
     */
    ExecutorService executorService= Executors.newSingleThreadExecutor();
    /**
     * User ids with a fetchUserInfo request in flight. Both the success and the error callback
     * remove the id.
     */
    ConcurrentHashSet<Long> mUidHashSet=new ConcurrentHashSet<>();
    /**
     * Group ids with a fetchGroupInfo request in flight. Both callbacks remove the id.
     */
    ConcurrentHashSet<Long> mGidHashSet=new ConcurrentHashSet<>();
    /**
     * Builds a contact row owned by the logged-in user. Returns null when user is null or its
     * nickname is empty, and callers then skip the save. As a side effect it writes the nickname's
     * first letter back into user through setRemark, then copies that remark into the row.
     */
    public static UserInfoQuery getContentValuesFromBean(User user){
        UserInfoQuery info=null;
        if(user!=null &&!TextUtils.isEmpty(user.getNickname())){
            info=new UserInfoQuery();
            if (!TextUtils.isEmpty(user.getNickname())) {
                user.setRemark(PinyinTool.getInstance().getFirstLetter(user.getNickname().charAt(0)));
            } else {
                user.setRemark(String.valueOf('#'));
            }
            // Needs a logged-in session, because UserSession.getUser() is dereferenced. The row is
            // tagged with that uid as its owner.
            long ownerUid= UserSession.getUser().getUid();
            info.setAvatarSmall(user.getAvatarSmall());
            info.setNickname(user.getNickname());
            info.setIntro(user.getIntro());
            info.setUid(user.getUid());
            info.setRemark(String.valueOf(user.getRemark()));
            info.setRelation(user.getRelation());
            info.setOwnerUid(ownerUid);
        }
        return info;
    }
    /**
     * Returns null only for a null bean. Unlike the user case, an empty group name still produces
     * a row, with '#' as its sort key.
     */
    public static GroupInfoValues getGroupValueFromBean(GroupBean groupBean){
        GroupInfoValues values=null;
        if(groupBean!=null) {
            values=new GroupInfoValues();
            long ownerUid= UserSession.getUser().getUid();
            values.setAvatarS(groupBean.getAvatarS());
            values.setGroupId(groupBean.getGroupId());
            values.setName(groupBean.getName());
            values.setOwnerUid(ownerUid);
            values.setUpdateTime(groupBean.getUid());
            values.setIntro(groupBean.getIntro());
            // The boolean follow flag is stored as 1 or 0.
            values.setFollow(groupBean.isFollow() ? 1 : 0);
            values.setStatus(groupBean.getStatus());
            values.setType(groupBean.getType());
            if (!TextUtils.isEmpty(groupBean.getName())) {
                // The sort key is the first letter PinyinTool gives for the name's first
                // character.
                values.setSortKey(PinyinTool.getInstance().getFirstLetter(groupBean.getName().charAt(0)));
            } else {
                values.setSortKey(String.valueOf('#'));
            }
        }
        return values;
    }
    /**
     * Sets avatar and nickname on every recent-message row with this chat id and chat type: 0 for
     * a user chat, 1 for a group in this class. It then notifies both the message and the recent
     * URIs so observers reload, and returns the number of rows changed.
     */
    private int updateRecentmessage(ContentResolver resolver,String avatar,String name,long uid,int type){
        RecentMessageBuilder recentMessageBuilder=new RecentMessageBuilder();
        recentMessageBuilder.setAvatar(avatar);
        recentMessageBuilder.setNickname(name);
        // Both values are bound as strings. For example, uid 42 with type 1 touches only group
        // rows whose chat id is 42.
        int efCt=resolver.update(BaseContentProvider.buildUri(RecentMessageContract.messageUri, true),recentMessageBuilder.toContentValues(), "uid=? and chat_type=?",new String[]{String.valueOf(uid), String.valueOf(type)});
        resolver.notifyChange(RecentMessageContract.messageUri, null);
        resolver.notifyChange(RecentMessageContract.recentUri, null);
        return efCt;
    }
    private Context context;
    /**
     * Lazily stores the application instance on first use. The executor tasks reach the content
     * resolver through it.
     */
    final Context getContext(){
        if(context==null){
            context= GuangQuanApplication.getInstance();
        }
        return context;
    }
    /**
     * Saves one user on the executor thread. Without a listener only the contact row is written.
     * With a listener, the user-chat recent rows for that uid are refreshed as well, and the
     * listener receives the user after both writes.
     */
    class UserInfoInsertRunnable implements Runnable{
        private User mUserBean;
        private UserFieldsUtil.UserFieldsInterface mUserFiledInterface;
        public UserInfoInsertRunnable(User userBean){
            this.mUserBean=userBean;
        }
        public UserInfoInsertRunnable(User userBean, UserFieldsUtil.UserFieldsInterface userFiledInterface){
            this.mUserBean=userBean;
            this.mUserFiledInterface=userFiledInterface;
        }
        @Override
        public void run() {
            if(mUserBean!=null){
                UserInfoQuery infoQuery=getContentValuesFromBean(mUserBean);
                if(infoQuery!=null){
                    ContentResolver contentResolver=getContext().getContentResolver();
                    // The save comes before the listener call, so a listener that reads the table
                    // sees the new row.
                    infoQuery.save(contentResolver);
                    if(mUserFiledInterface!=null) {
                        updateRecentmessage(contentResolver,mUserBean.getAvatar(), mUserBean.getNickname(), mUserBean.getUid(), 0);
                        mUserFiledInterface.userFieldsSeccess(mUserBean);
                    }
                }
            }
        }
    };
    /**
     * For the logged-in owner, deletes every group-chat message of this group (chat type 1) and
     * the group's contact rows. It then has the cache recompute its message counts.
     */
    class DeleteGroupRunnable implements Runnable{
        private long mGid;
        public DeleteGroupRunnable(long gId){
            this.mGid=gId;
        }
        @Override
        public void run() {
            LetterMessageDeleter deleter=new LetterMessageDeleter();
            deleter.whereUidIn(new long[]{UserSession.getUser().getUid()}).and().whereChatType(new Integer[]{1}).and().whereGroupId(mGid);
            deleter.delete(getContext().getContentResolver());
            new ContactSelectionBuilder().whereUidIn(new long[]{UserSession.getUser().getUid()}).and().whereGroupId(mGid).delete(getContext().getContentResolver());
            // Runs after both deletes, so the recomputed counts no longer include the removed
            // group.
            LetterRecentUserCache.getIntance().updateAllMessageCount();
        }
    }
    /**
     * Bulk-inserts prebuilt contact rows, then walks the user-chat recent rows whose extra matches
     * an empty string. For each chat id found in the cache, it copies the cached avatar and
     * nickname onto those rows. The constructor is private, so only the enclosing enum creates it.
     */
    class BulkUserInfoInsertRunnable implements Runnable{
        private ContentValues[] mUserDatas;
        private BulkUserInfoInsertRunnable(ContentValues[] userDatas){
            this.mUserDatas=userDatas;
        }
        @Override
        public void run() {
            // A null or empty array does nothing at all, including the recent-row refresh.
            if(mUserDatas!=null && mUserDatas.length>0){
                ContentResolver contentResolver= GuangQuanApplication.getInstance().getContentResolver();
                contentResolver.bulkInsert(ContactContract.userUri, mUserDatas);
                ConcurrentHashMap<String,SimpleUser> hashMap= LetterRecentUserCache.getIntance().getAllSavedUserInfo();
                // A missing or empty cache skips the query, since no row could be matched.
                if(hashMap!=null && hashMap.size()>0) {
                    LetterMessageDeleter deleter = new LetterMessageDeleter();
                    deleter.whereChatType(new Integer[]{0}).and().whereExtra(new String[]{""});
                    RecentMessageCursor cursor = deleter.query(contentResolver);
                    while (cursor.moveToNext()) {
                        // Cache keys are the chat id as a decimal string; for example, chat id 42
                        // is looked up as "42".
                        SimpleUser simpleUser = hashMap.get(String.valueOf(cursor.getChatId()));
                        if (simpleUser != null) {
                            updateRecentmessage(contentResolver, simpleUser.getAvatar(), simpleUser.getNickname(), simpleUser.getUid(), 0);
                        }
                    }
                    cursor.close();
                }
            }
        }
    };
    /**
     * Same flow as the single user save, but for a group. The group id is used as the chat id,
     * with chat type 1, and the listener gets groupFieldsSuccess.
     */
    class GroupInfoInsertRunnable implements Runnable{
        private GroupBean mBean;
        private UserFieldsUtil.UserFieldsInterface mUserFieldsInterface;
        public GroupInfoInsertRunnable(GroupBean bean){
            this.mBean=bean;
        }
        public GroupInfoInsertRunnable(GroupBean bean, UserFieldsUtil.UserFieldsInterface userFieldsInterface){
            this.mBean=bean;
            this.mUserFieldsInterface=userFieldsInterface;
        }
        @Override
        public void run() {
            if(mBean!=null){
                GroupInfoValues groupInfoValues=getGroupValueFromBean(mBean);
                if(groupInfoValues!=null) {
                    ContentResolver contentResolver = getContext().getContentResolver();
                    groupInfoValues.save(contentResolver);
                    if(mUserFieldsInterface!=null) {
                        updateRecentmessage(contentResolver, mBean.getAvatar(), mBean.getName(), mBean.getGroupId(), 1);
                        mUserFieldsInterface.groupFieldsSuccess(mBean);
                    }
                }
            }
        }
    };
    /**
     * Unlike the user variant, only a null array is skipped. An empty array still reaches
     * bulkInsert and the recent-row pass.
     */
    class BulkGroupInfoInsertRunnable implements Runnable{
        private ContentValues[] mGroupDatas;

        public BulkGroupInfoInsertRunnable(ContentValues[] groupValues){
            this.mGroupDatas=groupValues;
        }
        @Override
        public void run() {
            if(mGroupDatas!=null){
                ContentResolver contentResolver= GuangQuanApplication.getInstance().getContentResolver();
                contentResolver.bulkInsert(PrivateGroupContract.groupUri,mGroupDatas);
                ConcurrentHashMap<String,SimpleUser> hashMap= LetterRecentUserCache.getIntance().getAllSavedGroupInfo();
                if(hashMap!=null && hashMap.size()>0) {
                    LetterMessageDeleter deleter = new LetterMessageDeleter();
                    deleter.whereChatType(new Integer[]{1}).and().whereExtra(new String[]{null});
                    RecentMessageCursor cursor = deleter.query(contentResolver);
                    while (cursor.moveToNext()) {
                        SimpleUser simpleUser = hashMap.get(String.valueOf(cursor.getChatId()));
                        if (simpleUser != null) {
                            updateRecentmessage(contentResolver, simpleUser.getAvatar(), simpleUser.getNickname(), simpleUser.getUid(), 1);
                        }
                    }
                    cursor.close();
                }
            }
        }
    };

    /**
     * Queues a save. A non-null listener is called on the executor thread after the contact and
     * recent rows are written.
     */
    public void insertUserInfo(User user, UserFieldsUtil.UserFieldsInterface ufi){
        executorService.execute(new UserInfoInsertRunnable(user,ufi));
    }
    /**
     * Queues a contact-only save, with no recent-row refresh and no callback.
     */
    public void insertUserInfo(User user){
        executorService.execute(new UserInfoInsertRunnable(user));
    }
    /**
     * Rows must already be in contact-table form, because they go straight to bulkInsert on the
     * contact URI.
     */
    public void bulkInserUserInfo(ContentValues[] userDatas){
        executorService.execute(new BulkUserInfoInsertRunnable(userDatas));
    }
    /**
     * Queues a group save with no listener, so recent rows are not refreshed.
     */
    public void insertGroupInfo(GroupBean bean){
        executorService.execute(new GroupInfoInsertRunnable(bean));
    }
    /**
     * Rows must already be in group-table form, because they go straight to bulkInsert on the
     * group URI.
     */
    public void bulkInserGroupInfo(ContentValues[] groupValues){
        executorService.execute(new BulkGroupInfoInsertRunnable(groupValues));
    }
    /** Runs task after the stores queued before it (they run one at a time, in order). */
    public void runAfterWrites(Runnable task){
        executorService.execute(task);
    }
    /**
     * Update with an insert fallback. A null values argument queues nothing.
     */
    public void updateUserInfo(final User bean,final UserInfoQuery values,final ContactQueryBuilder selection){
        if(values!=null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    int efCt = values.update(getContext().getContentResolver(), selection);
                    // No row matched the selection, for example because the user is not stored
                    // yet. The save is queued behind tasks already waiting instead of running
                    // inside this one.
                    if (efCt <= 0) {
                        executorService.execute(new UserInfoInsertRunnable(bean));
                    }
                }
            });
        }
    }

    /**
     * Update only: when no row matches the selection, nothing is inserted.
     */
    public void updateUserInfo(final UserInfoQuery values,final ContactQueryBuilder selection){
        if(values!=null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    values.update(getContext().getContentResolver(), selection);
                }
            });
        }
    }
    /*
    单个获取用户信息
     */
    public void fetchUserInfo(final long uid, final UserFieldsUtil.UserFieldsInterface ufi){
        Logger.log("========fetchUserInfo=======:"+uid);
        // On a cache hit, the listener is answered at once on the caller's thread with the cached
        // SimpleUser, with no network or database work.
        ConcurrentHashMap<String,SimpleUser> hashMap= LetterRecentUserCache.getIntance().getAllSavedUserInfo();
        if(hashMap.containsKey(String.valueOf(uid))){
            if(ufi!=null){
                ufi.userFieldsSeccess(hashMap.get(String.valueOf(uid)));
            }
        }else {
            // If a request for this uid is already pending, none is sent. The id is still added
            // below on both paths.
            if(!mUidHashSet.contains(uid)){
                new GetUserRequest(uid, new ApiCallback<ApiResult>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mUidHashSet.remove(uid);
                    }

                    @Override
                    public void onResponse(ApiResult response) {
                        mUidHashSet.remove(uid);
                        // Only a 200 code with a User payload is stored. The listener then runs
                        // after the queued save.
                        if (response.code == 200 && (response.data instanceof User)) {
                            User bean=((User) response.data);
                            insertUserInfo(bean, ufi);
                        }
                    }
                }).addToQueue();
            }
            // Marks the uid as pending; the callbacks remove it when the request ends.
            mUidHashSet.add(uid);
        }
    }
    /**
     * 获取群组信息
     */
    public void fetchGroupInfo(final long gid, final UserFieldsUtil.UserFieldsInterface ufi){
        Logger.log("=======fetchGroupInfo========:"+gid);
        // Same flow as fetchUserInfo, but against the cached group map and mGidHashSet.
        ConcurrentHashMap<String, SimpleUser> hashMap= LetterRecentUserCache.getIntance().getAllSavedGroupInfo();
        if(hashMap.containsKey(String.valueOf(gid))){
            if(ufi!=null){
                ufi.groupFieldsSuccess(hashMap.get(String.valueOf(gid)));
            }
        }else {
            if(!mGidHashSet.contains(gid)){
                GroupInfoRequest.request(new ResultCallback<GroupBean>() {
                    @Override
                    public void onErr(GroupBean groupBean,String msg) {
                        mGidHashSet.remove(gid);
                    }

                    @Override
                    public void onSuc(GroupBean result, ApiResult obj) {
                        mGidHashSet.remove(gid);
                        // A null result is dropped, with no save and no callback.
                        if(result!=null) {
                            insertGroupInfo(result, ufi);
                        }
                    }
                }, gid);
            }
            mGidHashSet.add(gid);
        }
    }
    /**
     * Listener variant called by fetchGroupInfo when a group arrives from the network.
     */
    final void insertGroupInfo(GroupBean bean,UserFieldsUtil.UserFieldsInterface ufi){
        executorService.execute(new GroupInfoInsertRunnable(bean,ufi));
    }
    /**
     * 删除群组
     */
    public void deleteGroup(long gid){
        // Queued like the saves, so it runs after any save of the same group that was queued
        // earlier.
        executorService.execute(new DeleteGroupRunnable(gid));
    }
}
