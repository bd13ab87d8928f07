/*
 * Handles the server reply to a relation change for one user shown in a FollowView. state is the
 * relation to fall back to. On a network error, or a reply code other than 200 or 201, the user is
 * reset to it, the view is refreshed if it still shows that user, and the follow listener is told.
 * On success the view shows the user's relation, the new relation is written through
 * AllInfoFactory, and observers of the user URI are notified.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.content.Context;

import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.chat.message.AllInfoFactory;
import com.dorvelio.widgets.FollowView;

public class FollowResponseListener extends ApiCallback {
    final FollowView followView;
    final User user;
    final int state;

    public FollowResponseListener(FollowView followView, User user, int state) {
        this.followView = followView;
        this.user = user;
        this.state = state;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((ApiResult) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.user.setRelation(this.state);
        // Reference comparison: if the view was given another user while the request ran, the view
        // is left alone.
        if (user == FollowView.getUser(this.followView)) {
            FollowView.showRelation(this.followView, this.user.getRelation());
        }
        if (FollowView.getFollowListener(this.followView) != null) {
            FollowView.getFollowListener(this.followView).onFollowChanged(this.user.getUid(), this.user.getRelation());
        }
    }

    public void handleResponse(ApiResult response) {
        // A null reply does nothing: no rollback and no listener call.
        if (response != null) {
            if (response.code == 200 || response.code == 201) {
                if (user == FollowView.getUser(this.followView)) {
                    FollowView.showRelation(this.followView, this.user.getRelation());
                }
                UserInfoQuery userInfoQuery = new UserInfoQuery();
                userInfoQuery.setRelation(Integer.valueOf(this.user.getRelation()));

                ContactQueryBuilder contactBuilder = new ContactQueryBuilder();
                contactBuilder.setUid(this.user.getUid());

                // Stores the new relation for this uid; the notifyChange after it lets content
                // observers on USER_URI reload.
                AllInfoFactory.INSTANCE.updateUserInfo(this.user, userInfoQuery, contactBuilder);
                this.followView.getContext().getContentResolver().notifyChange(RecentMessageContract.USER_URI, null);
                return;
            }
            this.user.setRelation(this.state);
            if (this.user == FollowView.getUser(this.followView)) {
                FollowView.showRelation(this.followView, this.state);
            }
            if (this.followView.getContext() != null) {
                Context context = this.followView.getContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showErrMsg(response.message);
                }
            }
            if (FollowView.getFollowListener(this.followView) != null) {
                FollowView.getFollowListener(this.followView).onFollowChanged(this.user.getUid(), this.user.getRelation());
            }
        }
    }
}
