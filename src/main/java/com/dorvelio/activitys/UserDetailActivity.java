/*
 * Opens a UserInfoFragment for the user in the "user_bean" extra. Without that extra, it opens the
 * fragment for a bare User carrying only a uid, taken from the "to_uid" extra or from a viewed
 * link. It also provides its like-animation view through LikesViewProvider.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.fragments.UserInfoFragment;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.LikesViewProvider;
import unnamed.User;

public class UserDetailActivity extends SwipeBackActivity implements LikesViewProvider {

    private LikesView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        likeView = (LikesView) findViewById(R.id.like_anim_view);
        User user = (User) getIntent().getSerializableExtra("user_bean");
        UserInfoFragment f = null;
        if (user != null) {
            f = UserInfoFragment.newInstance(user);
        } else {
            long uid = getIntent().getLongExtra("to_uid", 0l);
            // For a view intent with no uid extra, the link's last path segment is used when it is
            // all digits: a segment of 12345 gives uid 12345. Anything else leaves uid at 0.
            if (uid == 0 && TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW)
                    && getIntent().getData() != null) {
                String qid = getIntent().getData().getLastPathSegment();
                if (!TextUtils.isEmpty(qid) && TextUtils.isDigitsOnly(qid)) {
                    uid = Long.valueOf(qid);
                }
            }
            User qUser = new User();
            qUser.setUid(uid);
            f = UserInfoFragment.newInstance(qUser);
        }
        getFragmentManager().beginTransaction().add(R.id.container, f).commitAllowingStateLoss();
    }

    @Override
    public LikesView getLikesView() {
        return likeView;
    }
}
