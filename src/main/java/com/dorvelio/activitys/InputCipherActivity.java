/*
 * Four-digit passcode entry for joining a group. Keypad taps push digits onto a LinkedList used as
 * a stack. The fourth digit triggers CipherQueryApi with the code in the order it was typed.
 * showCipherInfo then loads the group owner's avatar into the cover through Fresco, fills in the
 * owner and group names, and stores the group id on the OK button. Tapping OK plays the join
 * animation and sends a JoinGroupApi request once. playEntrance runs a 600 ms animation that
 * slides the keypad and tip away and brings in the names and the OK button. showFailure,
 * resetInput and handleError let outside code report results.
 */
package com.dorvelio.activitys;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.dorvelio.R;
import com.dorvelio.widgets.CipherGroupCoverView;
import com.dorvelio.widgets.OKView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.LinkedList;

import unnamed.JoinGroupApi;
import unnamed.CipherQueryApi;
import unnamed.UriUtil;
import unnamed.AppHelper;
import unnamed.EntranceAnimatorListener;
import unnamed.JoinSuccessRunnable;
import unnamed.CoverControllerListener;
import unnamed.ApiResult;
import unnamed.CipherInfo;

/**
 * 输入口令
 */
public class InputCipherActivity extends SwipeBackActivity implements
        ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    /**
     * Static entry so code outside the class can start the entrance animation.
     */
    public static void playEntrance(InputCipherActivity activity) {
        activity.animateEntrance();
    }

    private CipherGroupCoverView coverView;
    private ImageView digit0View;
    private ImageView digit1View;
    private ImageView digit2View;
    private ImageView digit3View;
    private View loadingView;
    private View tipView, numsView, keysView;
    private TextView ownerView;
    private TextView groupView;
    private OKView okButton;

    /** 数字输入 */
    private LinkedList<Integer> enteredDigits;

    /** 动画起始边距 */
    private int tipStartMargin;
    private int numsStartMargin;
    private int okStartMargin;
    private int ownerStartMargin;
    private int groupStartMargin;

    /** 位移距离 */
    private int slideDistance;
    private int textSlideDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cipher);

        digit0View = (ImageView) findViewById(R.id.cipher_0);
        digit1View = (ImageView) findViewById(R.id.cipher_1);
        digit2View = (ImageView) findViewById(R.id.cipher_2);
        digit3View = (ImageView) findViewById(R.id.cipher_3);

        coverView = (CipherGroupCoverView) findViewById(R.id.input_cover);

        loadingView = findViewById(R.id.input_loading);
        tipView = findViewById(R.id.input_tip);
        numsView = findViewById(R.id.input_nums);
        keysView = findViewById(R.id.input_keys);
        ownerView = (TextView) findViewById(R.id.input_owner);
        groupView = (TextView) findViewById(R.id.input_group);
        okButton = (OKView) findViewById(R.id.input_btn);

        okButton.setOnClickListener(this);

        // 点击事件
        findViewById(R.id.input_tv_back).setOnClickListener(this);
        findViewById(R.id.input_num_0).setOnClickListener(this);
        findViewById(R.id.input_num_1).setOnClickListener(this);
        findViewById(R.id.input_num_2).setOnClickListener(this);
        findViewById(R.id.input_num_3).setOnClickListener(this);
        findViewById(R.id.input_num_4).setOnClickListener(this);
        findViewById(R.id.input_num_5).setOnClickListener(this);
        findViewById(R.id.input_num_6).setOnClickListener(this);
        findViewById(R.id.input_num_7).setOnClickListener(this);
        findViewById(R.id.input_num_8).setOnClickListener(this);
        findViewById(R.id.input_num_9).setOnClickListener(this);
        findViewById(R.id.input_num_del).setOnClickListener(this);

        enteredDigits = new LinkedList<>();
        slideDistance = AppHelper.dpToPx(70);
        textSlideDistance = AppHelper.dpToPx(50);
    }

    /**
     * Input is ignored once four digits are held, so no second query is sent until a digit is
     * deleted. The new digit goes into slot size-1, so the n-th digit typed appears in the n-th
     * view.
     */
    private void pushDigit(int d) {
        if (enteredDigits.size() >= 4) {
            // 密码已经输入完成
            return;
        }

        // 压入栈顶
        enteredDigits.push(d);

        // 显示输入的数字
        switch (enteredDigits.size() - 1) {
        case 0:
            setDigitImage(digit0View, d);
            break;
        case 1:
            setDigitImage(digit1View, d);
            break;
        case 2:
            setDigitImage(digit2View, d);
            break;
        case 3:
            setDigitImage(digit3View, d);
            break;
        }

        if (enteredDigits.size() >= 4) {
            // 密码输入完成
            loadingView.setVisibility(View.VISIBLE);
            // Because push inserts at the head, index 3 is the first digit typed. Example: typing
            // 1, 2, 3, 4 leaves the list as [4,3,2,1], and reading indexes 3 down to 0 sends
            // "1234". The loading view stays visible until showCipherInfo or handleError hides it.
            CipherQueryApi.request(this,
                    enteredDigits.get(3).toString()
                            + enteredDigits.get(2).toString()
                            + enteredDigits.get(1).toString()
                            + enteredDigits.get(0).toString());
        }
    }

    /**
     * Removes the newest digit. The remaining size equals the index of the slot it occupied, so
     * that slot is cleared. Example: with three digits a delete leaves size 2 and blanks
     * digit2View. Deleting from an empty list does nothing.
     */
    private void popDigit() {
        if (enteredDigits.isEmpty()) {
            return;
        }

        // 弹出栈顶
        enteredDigits.pop();

        switch (enteredDigits.size()) {
        case 0:
            setDigitImage(digit0View, -1);
            break;
        case 1:
            setDigitImage(digit1View, -1);
            break;
        case 2:
            setDigitImage(digit2View, -1);
            break;
        case 3:
            setDigitImage(digit3View, -1);
            break;
        }
    }

    /**
     * Digits 0 to 9 map to their drawables. Any other value, such as the -1 used by popDigit,
     * clears the image.
     */
    private void setDigitImage(ImageView v, int d) {
        switch (d) {
        case 0:
            v.setImageResource(R.drawable.number_0);
            break;
        case 1:
            v.setImageResource(R.drawable.number_1);
            break;
        case 2:
            v.setImageResource(R.drawable.number_2);
            break;
        case 3:
            v.setImageResource(R.drawable.number_3);
            break;
        case 4:
            v.setImageResource(R.drawable.number_4);
            break;
        case 5:
            v.setImageResource(R.drawable.number_5);
            break;
        case 6:
            v.setImageResource(R.drawable.number_6);
            break;
        case 7:
            v.setImageResource(R.drawable.number_7);
            break;
        case 8:
            v.setImageResource(R.drawable.number_8);
            break;
        case 9:
            v.setImageResource(R.drawable.number_9);
            break;
        default:
            v.setImageDrawable(null);
            break;
        }
    }

    /**
     * Start positions are taken at call time. The tip and number rows use their current top
     * margins. The owner text starts 51dp below the cover's bottom, the group text 20dp below the
     * owner, and OK 40dp below the group. getBottom and getHeight are 0 before layout, so this
     * needs to run after the views are laid out.
     */
    private void animateEntrance() {
        tipStartMargin = ((FrameLayout.LayoutParams) tipView.getLayoutParams()).topMargin;
        numsStartMargin = ((FrameLayout.LayoutParams) numsView.getLayoutParams()).topMargin;
        ownerStartMargin = coverView.getBottom() + AppHelper.dpToPx(51);
        groupStartMargin = ownerStartMargin + ownerView.getHeight() + AppHelper.dpToPx(20);
        okStartMargin = groupStartMargin + groupView.getHeight() + AppHelper.dpToPx(40);

        // Animates from 0 to 1 over 600 ms. Each frame goes to onAnimationUpdate, and
        // EntranceAnimatorListener receives the lifecycle events.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(this);
        animator.addListener(new EntranceAnimatorListener(this));
        animator.setDuration(600).start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For progress p, the tip and number rows rise by 70dp·p and the tip fades out. The owner
        // and group texts rise by 50dp·p and fade in. OK rises by 70dp·p and fades in. Example: at
        // p = 0.5 with 70dp equal to 210px, the tip sits 105px above its start at half opacity.
        float progress = (Float) animation.getAnimatedValue();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        params.topMargin = (int) (tipStartMargin - (slideDistance * progress));
        tipView.setLayoutParams(params);
        tipView.setAlpha(1 - progress);

        params = (FrameLayout.LayoutParams) numsView.getLayoutParams();
        params.topMargin = (int) (numsStartMargin - (slideDistance * progress));
        numsView.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) keysView.getLayoutParams();
        // A negative bottom margin of the keypad's own height times p pushes it down until, at p =
        // 1, it is fully below its original position.
        params.bottomMargin = (int) (keysView.getHeight() * -1 * progress);
        keysView.setLayoutParams(params);
        keysView.setAlpha(1 - progress);

        params = (FrameLayout.LayoutParams) ownerView.getLayoutParams();
        params.topMargin = (int) (ownerStartMargin - (textSlideDistance * progress));
        ownerView.setLayoutParams(params);
        ownerView.setAlpha(progress);

        params = (FrameLayout.LayoutParams) groupView.getLayoutParams();
        params.topMargin = (int) (groupStartMargin - (textSlideDistance * progress));
        groupView.setLayoutParams(params);
        groupView.setAlpha(progress);

        params = (FrameLayout.LayoutParams) okButton.getLayoutParams();
        params.topMargin = (int) (okStartMargin - (slideDistance * progress));
        okButton.setLayoutParams(params);
        okButton.setAlpha(progress);

        coverView.setScaleAniF(progress);
    }

    /**
     * Clears the cover animation, then shows the error dialog with its third argument true.
     * handleError passes false instead.
     */
    public void showFailure(String errmsg) {
        coverView.clearCoverAnimation();

        // 显示错误提示框
        showTipDialog(R.drawable.popover_error, errmsg, true);
    }

    /**
     * Switches from the cover animation to the OK button's loading animation. JoinSuccessRunnable
     * is posted on the cover view to run after 1000 ms.
     */
    public void resetInput() {
        // 清除封面失败动画，开启摁钮loading动画
        coverView.clearCoverAnimation();
        okButton.startLoading();

        coverView.postDelayed(new JoinSuccessRunnable(this), 1000);
    }

    /**
     * Hides the spinner shown when the fourth digit was entered.
     */
    public void handleError(String msg) {
        loadingView.setVisibility(View.GONE);

        // 显示错误提示框
        showTipDialog(R.drawable.popover_error, msg, false);
    }

    public void showCipherInfo(final ApiResult source) {
        loadingView.setVisibility(View.GONE);

        // The avatar URI is parsed through UriUtil. The current controller is passed as the old
        // one, which lets Fresco reuse it instead of building another.
        CipherInfo sr = (CipherInfo) source.data;
        final CoverControllerListener listener = new CoverControllerListener(this);
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.parseUri(sr.owner.getAvatar()))
                .setControllerListener(listener)
                .setOldController(coverView.getController())
                .build();
        coverView.setController(controller);

        ownerView.setText(sr.owner.getNickname());
        groupView.setText(sr.group.getName());

        // 保存群组ID，点击确认时使用
        okButton.setTag(Long.valueOf(sr.group.getGroupId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.input_tv_back:
            finish();
            break;
        case R.id.input_num_0:
            pushDigit(0);
            break;
        case R.id.input_num_1:
            pushDigit(1);
            break;
        case R.id.input_num_2:
            pushDigit(2);
            break;
        case R.id.input_num_3:
            pushDigit(3);
            break;
        case R.id.input_num_4:
            pushDigit(4);
            break;
        case R.id.input_num_5:
            pushDigit(5);
            break;
        case R.id.input_num_6:
            pushDigit(6);
            break;
        case R.id.input_num_7:
            pushDigit(7);
            break;
        case R.id.input_num_8:
            pushDigit(8);
            break;
        case R.id.input_num_9:
            pushDigit(9);
            break;
        case R.id.input_num_del:
            popDigit();
            break;
        case R.id.input_btn:
            // 播放加入动画
            coverView.playJoinAnimation();
            final Long groupId = (Long) v.getTag();
            if (groupId != null) {
                JoinGroupApi.request(this, groupId);
                // 防重复点击
                v.setOnClickListener(null);
            }
            break;
        }
    }
}
