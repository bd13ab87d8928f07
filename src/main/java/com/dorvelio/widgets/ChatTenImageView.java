/*
 * Shows a self-expiring image message in a chat list. setData fills in the nickname, avatar and
 * sender-name visibility from a LetterItem, then bindImage uses the item's create time to decide
 * whether the ten-second viewing window is still open. While it is open, the image content and a
 * progress wheel are shown and an ExpiryCountdown ticks each second, animating the countdown text.
 * When the window runs out, or is already over, placeholder text replaces the content and the
 * TimerEndListener, if one is set, is notified. The layout is inflated for the left or right side
 * from the side attribute, and only one countdown is kept at a time.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.model.LetterItem;

import unnamed.CountdownAnimatorListener;
import unnamed.ScreenUtils;
import unnamed.UriUtil;
import unnamed.UserSession;

/**
 * 阅后即焚聊天组件
 */
public class ChatTenImageView extends RelativeLayout {
    /**
     * The single live countdown; bindImage cancels it before making a new one, so a reused view
     * never runs two.
     */
    private ExpiryCountdown countdownTimer;
    private TimerEndListener timerListener;
    private TextView contentText;
    private TextView nameText;
    private View contentView;
    private TextView countdownText;
    private AspectRatioImageView imageView;
    private ProgressWheel progressWheel;
    private int imageWidth;
    private SimpleDraweeView avatarView;
    private String selfUid;
    /**
     * A value of 0, which is also the value when no attributes are given, inflates the left-hand
     * layout, and any other value inflates the right-hand one.
     */
    private int side;

    public ChatTenImageView(Context context) {
        super(context);
        init(null);
    }

    public ChatTenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ChatTenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setTimerListener(TimerEndListener timerListener) {
        this.timerListener = timerListener;
    }

    private void init(AttributeSet attrs) {
        // Kept as a string so it can be compared with the item's sender id in setData.
        selfUid = String.valueOf(UserSession.getUser().getUid());
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ChatTenImageView);
            side = a.getInt(0, 0);
            a.recycle();
        }
        LayoutInflater.from(getContext()).inflate(
                (side == 0 ? R.layout.view_chat_ten_image_left : R.layout.view_chat_ten_image_right), this, true);

        imageView = (AspectRatioImageView) findViewById(R.id.view_chat_ten_img_view);
        countdownText = (TextView) findViewById(R.id.view_chat_ten_countdown);
        contentText = (TextView) findViewById(R.id.view_chat_ten_txt_view);
        progressWheel = (ProgressWheel) findViewById(R.id.view_chat_ten_progress);
        contentView = findViewById(R.id.view_chat_ten_content);
        nameText = (TextView) findViewById(R.id.chat_item_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.chat_item_avatar_iv);
        progressWheel.setSpinSpeed(0.1f);
        // The screen width is used as the target decode width for local images in bindImage.
        imageWidth = ScreenUtils.getScreenWidth(getContext());
    }

    public SimpleDraweeView getAvatarView(){
        return avatarView;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 收集数据，展示
     */
    public void setData(LetterItem letterItem) {
        if (letterItem != null) {
            contentText.setText(String.format(getContext().getString(R.string.chat_ten_content), letterItem.getNickname()));
            contentView.clearAnimation();
            //加载头像
            avatarView.setImageURI(UriUtil.parseUri(letterItem.getAvatar()));
            // The sender name is hidden for one's own messages and for chat type 0, and shown
            // otherwise.
            if (selfUid.equals(letterItem.getFromUid())
                    || ChatUtil.getChatType(letterItem.getType()) == 0) {
                nameText.setVisibility(GONE);
            } else {
                nameText.setVisibility(VISIBLE);
            }

            avatarView.setTag(letterItem);
            nameText.setText(letterItem.getNickname());
            bindImage(letterItem.getImageUrl(), letterItem.getWidth(), letterItem.getHeight(), letterItem.getCreatetime());
        }
    }

    private void bindImage(String url, int width, int height, long expireAt) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        long recordTime = System.currentTimeMillis();
        int totalTime = 10000;
        // The time left is 10000 ms minus the time since the create time; for example, an item
        // created 3000 ms ago leaves 7000 ms, and a negative result shows the placeholder text
        // instead.
        long residueTime = totalTime - (recordTime - expireAt);
        boolean ishow;
        if (residueTime > 0 && residueTime <= totalTime) {
            ishow = true;
        } else {
            ishow = false;
        }
        if (ishow) {
            contentText.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            countdownTimer = new ExpiryCountdown(residueTime, 1000);
            countdownTimer.start();
            // With 7000 ms left, the first call sets the wheel to 1 - 0.7 = 0.3 and the second
            // targets 1, with the flags as passed.
            progressWheel.setProgress(1 - residueTime / (float) totalTime,false);
            progressWheel.setProgress(1,true);
            if (!TextUtils.isEmpty(url)) {
                // Local files go through an explicit request so that they can be decoded at a
                // reduced size and auto-rotated, while network URLs are set directly.
                if (!URLUtil.isNetworkUrl(url)) {
                    float ratio = 1f;
                    int imageViewWidth = imageWidth;
                    if (width != 0 && height != 0) {
                        imageViewWidth = imageWidth;
                        ratio = (float) width / (float) height;
                        // With a screen width of 1080 and an 800x600 image, the ratio is about
                        // 1.333 and the resize height is 1080 / 1.333 = 810; if either dimension
                        // is 0, the resize is 1080 by 1080.
                        imageViewWidth = (int) (imageViewWidth / ratio);
                    }
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(UriUtil.fromFilePath(url))
                            .setResizeOptions(new ResizeOptions(imageWidth, imageViewWidth))
                            .setAutoRotateEnabled(true)
                            .build();
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                            .setOldController(imageView.getController());
                    AbstractDraweeController controller = builder.setImageRequest(request).build();
                    imageView.setController(controller);
                } else {
                    imageView.setImageURI(UriUtil.parseUri(url));
                }
                if (width != 0 && height != 0) {
                    // The ratio passed is height over width, so 800x600 gives 0.75, and unknown
                    // dimensions give 1.
                    imageView.setAspectRatio((float) height / (float) width);
                } else {
                    imageView.setAspectRatio(1f);
                }
            }
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * A static accessor that the inner countdown uses to reach the countdown text.
     */
    public static TextView getCountdownText(ChatTenImageView chatTenImageView) {
        return chatTenImageView.countdownText;
    }

    public class ExpiryCountdown extends CountDownTimer {
        public final ChatTenImageView outer = ChatTenImageView.this;

        public ExpiryCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Any running animation is cancelled first, so one tick's animation never overlaps the
            // next; CountdownAnimatorListener receives the remaining milliseconds.
            getCountdownText(ChatTenImageView.this).animate().cancel();
            getCountdownText(ChatTenImageView.this).animate()
                    .scaleX(0.4f)
                    .scaleY(0.4f)
                    .alpha(0f)
                    .setDuration(200)
                    .setInterpolator(new OvershootInterpolator())
                    .setListener(new CountdownAnimatorListener(this, millisUntilFinished))
                    .start();
        }

        @Override
        public void onFinish() {
            // This swap matches the expired branch of bindImage, so a message that times out while
            // on screen ends up looking the same as one bound after it expired.
            contentText.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            if (timerListener != null) {
                timerListener.onTimerEnd();
            }
        }
    }

    public interface TimerEndListener {
        void onTimerEnd();
    }
}
