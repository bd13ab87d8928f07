/*
 * Full-screen sign-in dialog. The constructor builds the views with the button disabled and fades
 * in four ribbons after 300 ms. showSignIn supplies the data, enables the button and shows the
 * dialog, then refreshes the hint and progress. A button click disables the button and sends
 * SignInRequest with this dialog as callback. onErr re-enables the button and toasts the error.
 * onSuc raises the day counters locally, refreshes the display and starts a 300 ms fade that
 * launches a 500 ms button shrink.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.widgets.SignInProgressView;

public class SignInDialog extends Dialog implements ResultCallback, View.OnClickListener  {
    /**
     * Package-visible so the shrink and fade listeners and the ribbon runnable can change these
     * views directly.
     */
    ImageView rightImage;
    Button signInButton;
    View ribbonView0;
    View ribbonView1;
    View ribbonView2;
    View ribbonView3;
    private SignInProgressView progressView;
    private TextView hintView;
    private SigninInfo signInData;

    @Override
    public void onErr(Object tag, String errMsg) {
        // The request's tag must be a Long or null, or this cast throws.
        handleError((Long)tag, errMsg);
    }

    @Override
    public void onSuc(Object tag, ApiResult response) {
        handleSuccess((Long) tag, response);
    }

    public SignInDialog(Context context)
    {
        super(context, R.style.Dialog);
        initViews();
    }

    private void initViews()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_in, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppHelper.getScreenSize(getContext()).x;
        params.height = AppHelper.getScreenSize(getContext()).y;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.sign_in_dialog_style);
        // 事件监听
        view.findViewById(R.id.dialog_close).setOnClickListener(this);

        // 签到按钮
        rightImage = (ImageView)view.findViewById(R.id.iv_right);
        signInButton = (Button)view.findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(this);
        // Disabled until showSignIn enables it, so no request goes out before the data is set.
        signInButton.setEnabled(false);

        // 动画进度条
        progressView  = (SignInProgressView)view.findViewById(R.id.sign_in_view);
        hintView = (TextView)view.findViewById(R.id.tv_sign_in_hint);
        // Shows zero consecutive and total days until refreshProgress fills in the real counts.
        hintView.setText(getContext().getString(R.string.sign_in_hint, 0, 0));
        // 条纹
        ribbonView0 = view.findViewById(R.id.ribbon_0);
        ribbonView1 = view.findViewById(R.id.ribbon_1);
        ribbonView2 = view.findViewById(R.id.ribbon_2);
        ribbonView3 = view.findViewById(R.id.ribbon_3);

        // Show the ribbon
        view.postDelayed(new SignInRibbonFadeRunnable(this), 300);

        signInData = new SigninInfo();
    }

    private void disableSignIn()
    {
        signInButton.setEnabled(false);
        signInButton.setText("已签到");
    }

    final void refreshProgress()
    {
        // 检查当前签到状态
        if (DateFormatter.isToday(signInData.lastSignInDate) || signInData.status == 0)
        {
            // The user has already signed in today, or status is 0, so the button is disabled and
            // given its signed-in label.
            disableSignIn();
        }
        hintView.setText(
                getContext().getString(
                        R.string.sign_in_hint,
                        signInData.continuousDays,
                        signInData.totalDays));
        // The progress bar caps at 7: a 3-day streak shows 3, and a 10-day streak shows 7.
        progressView.setProgress(signInData.continuousDays <= 7 ? signInData.continuousDays : 7);
    }

    private void animateProgress()
    {
        // The value rises toward 1.0 over 300 ms; SignInFadeUpdateListener starts the shrink at
        // 0.5 and hides the button at 0.7.
        ValueAnimator rippleAnimator = ValueAnimator.ofFloat(new float[]{1.0f});
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.setDuration(300);
        rippleAnimator.addUpdateListener(new SignInFadeUpdateListener(this));
        rippleAnimator.start();
    }

    final void animateButtonShrink()
    {
        // The value rises toward 110 dp in px over 500 ms, and the listener subtracts it from a
        // 110 dp width.
        ValueAnimator rippleAnimator = ValueAnimator.ofInt(new int[]{AppHelper.dpToPx(110.0F)});
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.setDuration(500);
        rippleAnimator.addUpdateListener(new SignInButtonShrinkListener(this));
        rippleAnimator.start();
    }

    public void showSignIn(SigninInfo singInData) {
        // Keeps the caller's object, so handleSuccess changes its counters in place.
        this.signInData = singInData;
        signInButton.setEnabled(true);
        // Posted rather than called, so refreshProgress runs after this method, including
        // super.show(), has returned.
        hintView.post(new SignInRefreshRunnable(this));
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.dialog_close:
            {
                this.dismiss();
            }
            break;
            case R.id.btn_sign_in:
            {
                // Disabled while the request is out, so repeated taps send no second request;
                // handleError turns it back on.
                signInButton.setEnabled(false);
                SignInRequest.execute(SignInDialog.this);
            }
        }
    }

    public void handleError(Long tag, String errMsg)
    {
        SignInDialog.this.signInButton.setEnabled(true);
        GuangQuanApplication.getInstance().showToast(errMsg);
    }

    public void handleSuccess(Long tag, ApiResult response) {
        // The record moves with the streak only when the two are equal: max 5 and streak 5 become
        // 6 and 6, while max 8 and streak 5 become 8 and 6.
        if (signInData.maxContinuousDays == signInData.continuousDays) {
            signInData.maxContinuousDays++;
        }
        signInData.continuousDays++;
        signInData.totalDays++;
        refreshProgress();
        animateProgress();
    }
}
