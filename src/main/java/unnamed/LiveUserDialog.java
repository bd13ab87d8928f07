/*
 * Bottom-sheet dialog showing a live-room user's profile card with report, mention, chat, follow,
 * profile and optional ban actions. The Builder fills relation, userInfo, the listener and canBan
 * before the first show, and onCreate reads them. It paints cached relation fields at once, then
 * either binds userInfo or fetches it through GetUserRequest, whose LiveUserInfoListener calls
 * bindUserInfo. relation is the mutable record shared with RelationListener: toggleFollow flips
 * its follow bit before the server answers, and RelationListener keeps or reverts it. Host-side
 * effects go out through UserActionListener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.OfficialLevelView;

public class LiveUserDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    private TextView sendCoinView;
    private TextView gainCoinView;
    private TextView introView;
    private TextView followView;
    private TextView uidView;
    private SimpleDraweeView avatarView;
    private OfficialLevelView levelView;
    private TextView nameView;
    private View loadingView;
    private View buttonContainer;

    /**
     * Receives report, mention, follow and ban events. Each use is null-checked, so a dialog
     * without a listener still works but only dismisses.
     */
    UserActionListener actionListener;
    /**
     * Full profile, null until the Builder passes it or LiveUserInfoListener loads it; the
     * long-press copy menu is offered only once it is set.
     */
    User userInfo;
    /**
     * Shared summary of the shown user, whose bit 0 of getRelation() drives the follow label.
     * bindUserInfo, toggleFollow and RelationListener all write to it, and onCreate and
     * bindUserInfo dereference it, so it must be set before show.
     */
    SimpleUser relation;

    /**
     * Decides whether the ban button is shown; it is set only through Builder.setCanBan.
     */
    private boolean canBan;

    public LiveUserDialog(Context context) {
        super(context, R.style.Dialog);
        setupWindow(context);
    }

    /**
     * Runs from the constructor, before onCreate. It clears the decor padding and sets the width
     * to the full screen width so the card spans edge to edge, anchored at the bottom with the
     * sheet animation; tapping outside cancels it.
     */
    private void setupWindow(Context context) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = AppHelper.getScreenSize(context).x;

        window.setAttributes(param);
        setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
    }

    /**
     * Called on first show, so every field assigned by Builder.build is already in place here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_user);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.live_name);
        levelView = (OfficialLevelView) findViewById(R.id.item_official_level);

        uidView = (TextView) findViewById(R.id.uid);
        uidView.setOnLongClickListener(this);
        sendCoinView = (TextView) findViewById(R.id.live_send_coin);
        gainCoinView = (TextView) findViewById(R.id.live_gain_coin);
        introView = (TextView) findViewById(R.id.live_intro);
        followView = (TextView) findViewById(R.id.live_follow);
        loadingView = findViewById(R.id.live_loading);
        buttonContainer = findViewById(R.id.btn_container);


        // Shows whatever the cached relation already has so the card is not blank while the full
        // profile loads; empty values keep the layout defaults.
        if (relation != null) {
            if (!TextUtils.isEmpty(relation.getAvatar())) {
                avatarView.setImageURI(UriUtil.parseUri(relation.getAvatar()));
            }
            if (!TextUtils.isEmpty(relation.getNickname())) {
                nameView.setText(relation.getNickname());
            }
            if (!TextUtils.isEmpty(relation.getIntro())) {
                introView.setText(relation.getIntro());
            }
        }

        if (canBan) {
            findViewById(R.id.live_ban).setVisibility(View.VISIBLE);
            findViewById(R.id.live_ban).setOnClickListener(this);
            // When ban is allowed and the same superSwitch and QUID condition as Builder.setCanBan
            // holds, the button label is replaced with a fixed text.
            if (Constant.superSwitch && TextUtils.equals("00009999", Constant.QUID)) {
                ((TextView) findViewById(R.id.live_ban)).setText("禁言");
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the row does not
            // shift.
            findViewById(R.id.live_ban).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.at_user).setOnClickListener(this);
        followView.setOnClickListener(this);
        findViewById(R.id.live_close).setOnClickListener(this);
        findViewById(R.id.live_report).setOnClickListener(this);
        findViewById(R.id.live_chat).setOnClickListener(this);
        findViewById(R.id.live_info).setOnClickListener(this);


        // Without a profile, the dialog asks the server using relation's uid. Only bindUserInfo
        // hides the loading view, so a failed fetch leaves it showing.
        if (userInfo == null) {
            new GetUserRequest(relation.getUid(), new LiveUserInfoListener(this)).addToQueue();
        } else {
            bindUserInfo(userInfo);
        }

    }

    /**
     * Copies each non-empty avatar, nickname and intro into relation before showing it, so later
     * actions such as report and chat use the fresh values. An empty intro shows the placeholder
     * string instead.
     */
    void bindUserInfo(User userInfo) {

        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            relation.setAvatar(userInfo.getAvatar());
            avatarView.setImageURI(UriUtil.parseUri(relation.getAvatar()));
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            relation.setNickname(userInfo.getNickname());
            nameView.setText(relation.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getIntro())) {
            relation.setIntro(userInfo.getIntro());
            introView.setText(relation.getIntro());
        } else {
            introView.setText(R.string.user_info_intro_empty);
        }

        // Level 9 gets a red name and the official tag. Any other level shows the score-based
        // level, floored at 1, so a score of 0 displays as level 1.
        if (userInfo.getLevel() == 9) {
            nameView.setTextColor(getContext().getResources().getColor(R.color.color_ffff3c3c));
            levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
        } else {
            nameView.setTextColor(Color.BLACK);
            levelView.setLevel(Math.max(1, userInfo.getScore()));
        }
        uidView.setText(getContext().getString(R.string.uid, userInfo.getGqid()));
        sendCoinView.setText(getContext().getString(R.string.send_coin, AppHelper.formatCount(userInfo.getCostJewel())));
        gainCoinView.setText(getContext().getString(R.string.gain_coin, AppHelper.formatCount(userInfo.getLikes())));

        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getGenderIcon(userInfo.getGender()), null);

        // Swaps the spinner for the action row now that data is present.
        loadingView.setVisibility(View.INVISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);

        // Takes the server's relation bits so the follow label reflects the current state.
        relation.setRelation(userInfo.getRelation());
        updateFollowText(relation.getRelation());
    }

    /**
     * Every action except follow dismisses the dialog. Follow keeps it open so the toggled label
     * stays visible and can be reverted if the request fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_close:
                dismiss();
                break;
            case R.id.live_report:
                if (actionListener != null) {
                    actionListener.onReport(relation.getUid(), relation.getNickname());
                }
                dismiss();
                break;
            case R.id.live_chat:
                AppHelper.openChatWithRelation(v.getContext(), relation.getUid(), relation.getNickname(), 0, relation.getRelation());
                dismiss();
                break;
            case R.id.at_user:
                if (actionListener != null) {
                    actionListener.onAtUser(relation.getNickname());
                }
                dismiss();
                break;
            case R.id.live_follow:
                toggleFollow(relation);
                break;
            case R.id.live_info:
                AppHelper.openUserDetail(v.getContext(), userInfo);
                dismiss();
                break;
            case R.id.live_ban:
                if (actionListener != null) {
                    actionListener.onBan(relation.getUid(), relation.getNickname());
                }
                dismiss();
                break;
        }
    }

    /**
     * Maps gender 1 and 2 to the boy and girl icons; every other value, including 0, falls back to
     * the secret icon.
     */
    private Drawable getGenderIcon(int gender) {
        int resId = R.drawable.found_secret;
        if (gender == 1) {
            resId = R.drawable.found_boy;
        } else if (gender == 2) {
            resId = R.drawable.found_girl;
        }

        return GuangQuanApplication.getInstance().getResources().getDrawable(resId);
    }

    /**
     * Only bit 0 counts as following: 3 (binary 11) shows the unfollow text and 2 (binary 10)
     * shows the follow text. It is package-private so RelationListener can refresh the label after
     * a revert.
     */
    final void updateFollowText(int relation) {
        if ((relation & 0x01) == 0) {
            followView.setText(R.string.live_follow);
        } else {
            followView.setText(R.string.unfollow);
        }
    }

    /**
     * XOR 1 changes only bit 0, so 2 becomes 3 and 3 becomes 2, and the label updates before the
     * network answers.
     */
    private void toggleFollow(SimpleUser relation) {
        // Flip the follow bit right away; the listener reverts it if the request fails
        int newRelation = relation.getRelation() ^ 1;
        relation.setRelation(newRelation);
        updateFollowText(relation.getRelation());
        // Sends the new bit 0 value along with the same relation object, which RelationListener
        // flips back on failure.
        new FollowUserRequest(relation.getUid(), relation.getRelation() & 1,
                new RelationListener(this, relation)).addToQueue();
    }

    /**
     * Long-pressing the uid text opens a one-item Copy menu once the profile is loaded. Returning
     * false otherwise lets the view fall back to its normal long-press handling.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consumed = true;
        if (v.getId() == R.id.uid && userInfo != null) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setItems(
                    new String[]{
                            getContext().getString(android.R.string.copy)
                    }, new CopyClickListener(this, v)
            ).create();

            dialog.show();
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Collects the dialog's inputs, and the order of the setters matters. setUserInfo replaces any
     * relation set earlier with one built from the user, while a later setRelation overrides that
     * derived one.
     */
    public static class Builder {
        private Activity activity;
        private SimpleUser relation;
        private User userInfo;
        private UserActionListener listener;
        private boolean canBan;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ties the dialog to the activity as its owner and copies the collected values into the
         * package-private fields that onCreate reads.
         */
        public LiveUserDialog build() {
            LiveUserDialog dialog = new LiveUserDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.relation = relation;
            dialog.userInfo = userInfo;
            dialog.actionListener = listener;
            dialog.canBan = canBan;
            return dialog;
        }

        public Builder setRelation(SimpleUser relation) {
            this.relation = relation;
            return this;
        }

        public Builder setUserInfo(User userInfo) {
            this.userInfo = userInfo;
            // Builds a fresh SimpleUser from the profile, so a builder given only userInfo still
            // supplies the relation that onCreate and bindUserInfo need.
            this.relation = new SimpleUser();
            relation.updateFrom(userInfo);
            Logger.debug("live_player", "relation=" + userInfo.getRelation());
            return this;
        }

        public Builder setListener(UserActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCanBan(boolean admin) {
            // The superSwitch and fixed QUID match forces ban rights on regardless of the admin
            // argument; otherwise admin decides.
            if (Constant.superSwitch && TextUtils.equals("00009999", Constant.QUID)) {
                this.canBan = true;
            } else {
                this.canBan = admin;
            }
            return this;
        }
    }

    /**
     * Callbacks to the host. onFollowChanged fires from RelationListener only after the server
     * accepts the change.
     */
    public interface UserActionListener {
        void onReport(long uid, String nickname);

        void onAtUser(String nickname);

        void onFollowChanged(boolean followed, long uid);

        void onBan(long uid, String nickname);
    }
}
