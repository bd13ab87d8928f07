/*
 * Shows a full-screen summary at the end of a live session that the user cannot cancel. It
 * displays the duration and the viewer, like, coin and experience counts, a face image, a
 * background image and an optional follow button. The nested Builder collects the values, and
 * build() copies them into a new dialog owned by the given activity. onCreate runs when the dialog
 * is first shown and reads those fields to fill the views, so they must be set before show(). The
 * confirm button dismisses the dialog and finishes the owner activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

public class LiveFinishedDialog extends Dialog implements View.OnClickListener {
    private String liveTime;
    private int likeCount, viewerCount, coinCount, expCount;
    private String faceUrl, backgroundUrl;
    private TextView liveTimeView, viewerNumberView, likeNumberView, coinNumberView, newExpView;
    private SimpleDraweeView faceView;
    private SimpleDraweeView backgroundView;
    private View container0, container1, timeContainer, followButton;
    /**
     * A value above zero enables the follow button.
     */
    private long liveId;
    /**
     * Sets the top margin of the time row and decides whether container0 and container1 are shown.
     */
    private boolean showFollow;

    public LiveFinishedDialog(Context context) {
        super(context, R.style.Dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_live_finished);
        this.setCanceledOnTouchOutside(false);
        // Back presses and outside taps are ignored, so the confirm button is the way out.
        this.setCancelable(false);

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // The window is sized to the full screen size reported by AppHelper.
        attributes.width = AppHelper.getScreenSize(getContext()).x;
        attributes.height = AppHelper.getScreenSize(getContext()).y;
        this.getWindow().setAttributes(attributes);

        this.getWindow().setGravity(Gravity.TOP);

        liveTimeView = (TextView) findViewById(R.id.live_time);

        viewerNumberView = (TextView) findViewById(R.id.viewer_number);

        likeNumberView = (TextView) findViewById(R.id.like_number);

        coinNumberView = (TextView) findViewById(R.id.coin_number);

        newExpView = (TextView) findViewById(R.id.new_exp);

        faceView = (SimpleDraweeView) findViewById(R.id.head_face);

        backgroundView = (SimpleDraweeView) findViewById(R.id.background);

        timeContainer = findViewById(R.id.container_time);

        container0 = findViewById(R.id.container0);

        container1 = findViewById(R.id.container1);

        followButton = findViewById(R.id.live_follow_btn);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) timeContainer.getLayoutParams();

        // The top margin is 30dp when the follow section shows and 80dp when it is hidden.
        lp.setMargins(0, showFollow
                ? AppHelper.dpToPx(30f) : AppHelper.dpToPx(80f), 0, 0);
        timeContainer.setLayoutParams(lp);

        int visible = showFollow ? View.VISIBLE : View.GONE;
        container0.setVisibility(visible);
        container1.setVisibility(visible);

        // With liveId at 0 or below, the button keeps the visibility its layout gives it and gets
        // no click listener.
        if (liveId > 0) {
            followButton.setOnClickListener(this);
            followButton.setVisibility(View.VISIBLE);
        }

        liveTimeView.setText(liveTime);

        likeNumberView.setText(String.valueOf(likeCount));

        viewerNumberView.setText(String.valueOf(viewerCount));

        coinNumberView.setText(String.valueOf(coinCount));

        newExpView.setText(String.valueOf(expCount));

        faceView.setImageURI(UriUtil.parseUri(faceUrl));

        backgroundView.setImageURI(UriUtil.parseUri(backgroundUrl));

        findViewById(R.id.live_finished_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_finished_sure: {
                // Acts only while the owner activity exists and is not already finishing, so
                // repeated taps do not finish it twice.
                Activity activity = getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    dismiss();
                    activity.finish();
                }
                break;
            }
            case R.id.live_follow_btn: {
                Activity activity = getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    // INVISIBLE hides the button but keeps its space, so the layout does not
                    // shift; the request is then sent with liveId, 1 and no callback.
                    v.setVisibility(View.INVISIBLE);
                    FollowUserRequest.send(liveId, 1, null);
                }
                break;
            }
        }
    }

    public static class Builder {
        private int likeCount, viewerCount, coinCount, expCount;
        private String timeText, faceUrl, backgroundUrl;
        private Activity activity;
        private boolean showFollow;
        private long liveId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each call creates a new dialog from the builder's current values; later builder calls do
         * not change dialogs already built.
         */
        public LiveFinishedDialog build() {

            LiveFinishedDialog dialog = new LiveFinishedDialog(activity);

            dialog.setOwnerActivity(activity);

            dialog.liveTime = timeText;

            dialog.viewerCount = viewerCount;

            dialog.likeCount = likeCount;

            dialog.coinCount = coinCount;

            dialog.expCount = expCount;

            dialog.faceUrl = faceUrl;

            dialog.backgroundUrl = backgroundUrl;

            dialog.showFollow = showFollow;

            dialog.liveId = liveId;

            return dialog;
        }

        /**
         * Formats seconds as hh:mm:ss. For example, 3725 gives 1 hour, 2 minutes and 5 seconds,
         * shown as "01:02:05"; hours above 99 print with more digits.
         */
        public Builder setLiveDuration(int seconds) {
            int hour = seconds / 3600;
            int minute = seconds % 3600 / 60;
            int second = seconds % 60;

            this.timeText = String.format("%02d:%02d:%02d", hour, minute, second);

            // If no positive experience count is set yet, one is derived at 10 per whole minute,
            // so 3725 seconds gives 62 * 10 = 620. A positive setExpCount before this call keeps
            // its value, and a positive one after it overrides the derived count.
            if (expCount <= 0) {
                this.expCount = (seconds / 60) * 10;
            }

            return this;
        }

        public Builder setExpCount(int exp) {
            // Zero or negative values are ignored, leaving any earlier or derived count in place.
            if (exp > 0) {
                this.expCount = exp;
            }

            return this;
        }

        public Builder setLikeCount(int likeCount) {
            this.likeCount = likeCount;

            return this;
        }

        public Builder setViewerCount(int viewerCount) {
            this.viewerCount = viewerCount;

            return this;
        }

        public Builder setCoinCount(int coinCount) {
            this.coinCount = coinCount;

            return this;
        }

        public Builder setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;

            return this;
        }

        public Builder setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;

            return this;
        }

        public Builder setShowFollow(boolean showFollow) {
            this.showFollow = showFollow;

            return this;
        }

        public Builder setLiveId(long liveId) {
            this.liveId = liveId;

            return this;
        }
    }

}
