/*
 * Shows a full-screen dialog with two choices, runs an entrance animation once its view exists,
 * and sends taps on to other screens. onViewCreated sets the button, labels and close icon to
 * their start state and starts the animation. onClick dismisses on a background or close tap and
 * opens SelectImgActivity for the first choice. For the second choice, an unset
 * userConfirmAgreement flag first opens an H5Activity page for a result under request code flag.
 * onActivityResult then calls startLiveStreaming only on RESULT_OK, so both paths to live
 * streaming end in the same AV-context check.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.LiveStreamingActivity;
import com.dorvelio.activitys.SelectImgActivity;

public class ActionDialogFragment extends DialogFragment implements View.OnClickListener {

    private View closeButton;

    /**
     * Request code for the H5Activity page; onActivityResult compares against it to recognise that
     * result.
     */
    private final int flag = 1;
    private ImageView scoreImage1;
    private ImageView scoreImage2;
    private TextView actionName1;
    private TextView actionName2;
    private View actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style only if it is set before the dialog is created, which
        // is why it happens here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
    }

    public static ActionDialogFragment newInstance(){
        ActionDialogFragment f = new ActionDialogFragment();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog returns the dialog only once it has been created, so sizing happens here.
        // MATCH_PARENT in both directions lets the background container cover the screen, so taps
        // outside the choices reach its dismiss listener.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.live_action_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_action_fragment, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int translationY = AppHelper.dpToPx(220);
        int translationYBounce = AppHelper.dpToPx(-20);
        scoreImage1 = (ImageView) view.findViewById(R.id.dialog_score_1);
        scoreImage2 = (ImageView) view.findViewById(R.id.dialog_score_2);
        actionName1 = (TextView) view.findViewById(R.id.action_name1);
        actionName2 = (TextView) view.findViewById(R.id.action_name2);
        actionButton = view.findViewById(R.id.action_btn);
        closeButton = view.findViewById(R.id.action_close);
        // These start values equal the animators' first values, so nothing jumps during the 50 ms
        // start delay; on a density of 2.0, dpToPx(220) puts the button 440 px below its resting
        // place.
        actionButton.setTranslationY(translationY);
        actionName1.setAlpha(0f);
        actionName2.setAlpha(0f);
        closeButton.setRotation(-90);

        scoreImage1.setOnClickListener(this);
        scoreImage2.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The choice views have their own listeners, so only taps on bare background reach the
        // container and dismiss.
        view.findViewById(R.id.dialog_action_container).setOnClickListener(this);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(actionButton, "translationY", translationY, translationYBounce);
        animator1.setDuration(300);
        animator1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(actionButton, "translationY", translationYBounce, 0f);
        animator2.setDuration(80);
        animator2.setInterpolator(new LinearInterpolator());
        ObjectAnimator textAnim1 = ObjectAnimator.ofFloat(actionName1, "alpha", 0f, 1f);
        ObjectAnimator textAnim2 = ObjectAnimator.ofFloat(actionName2, "alpha", 0f, 1f);
        textAnim1.setDuration(200);
        textAnim2.setDuration(200);
        textAnim1.setInterpolator(new DecelerateInterpolator());
        textAnim2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(closeButton, "rotation", -90f, 0f);
        animator3.setDuration(400);
        animator3.setInterpolator(new DecelerateInterpolator());
        // Timeline after the 50 ms delay: the button slide and the close-icon turn start together.
        // The settle from -20 dp to 0 follows the 300 ms slide and ends at 430 ms. Both labels
        // fade in after the 400 ms turn and end at 650 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(50);
        animatorSet.playTogether(animator1,
                animator3);
        animatorSet.play(animator2).after(animator1);
        animatorSet.play(textAnim1).after(animator3);
        animatorSet.play(textAnim2).after(animator3);
        animatorSet.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_action_container:
            case R.id.action_close:
                // dismissAllowingStateLoss does not throw when the host's state has already been
                // saved.
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_score_1: {
                BaseActivity mBaseActivity = (BaseActivity) getActivity();
                mBaseActivity.startActivity(new Intent(mBaseActivity, SelectImgActivity.class));
                mBaseActivity.overridePendingTransition(R.anim.activity_bottom_in, 0);
                dismissAllowingStateLoss();
                break;

            }
            case R.id.dialog_score_2: {
                // The flag is read from the "user_info_xml" preferences. When it is false, live
                // streaming is reached only later, through onActivityResult.
                boolean userConfirmAgreement = SharedPrefs.readBoolean("user_info_xml", SharedPrefs.UserKeys.userConfirmAgreement);
                if (!userConfirmAgreement) {
                    Intent intent = new Intent(this.getActivity(), H5Activity.class);
                    intent.putExtra("extra_title", "");
                    intent.putExtra("extra_type", 1);
                    intent.putExtra("extra_url", "http://www.appsite.example/static/help/contentnoticement.html");
                    startActivityForResult(intent, flag);
                } else {
                    startLiveStreaming();
                }
                break;
            }
        }
    }

    /**
     * Starts live streaming only when QavImManager already holds an AV context; otherwise the host
     * shows an error tip and the dialog stays open so the user can try again. The cast requires
     * the host to be a BaseActivity.
     */
    private void startLiveStreaming() {
        if(QavImManager.getInstance().getAVContext() == null){
            BaseActivity mBaseActivity = (BaseActivity) getActivity();
            mBaseActivity.showTipDialog(R.drawable.popover_error,"初始化失败！请稍等或退出重试！");
        }else{
            BaseActivity mBaseActivity = (BaseActivity) getActivity();
            mBaseActivity.startActivity(new Intent(mBaseActivity, LiveStreamingActivity.class));
            mBaseActivity.overridePendingTransition(R.anim.activity_bottom_in, 0);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any result other than RESULT_OK, leave the dialog open without
        // starting live streaming.
        if(flag == requestCode) {
            Activity activity = getActivity();
            if(resultCode == Activity.RESULT_OK) {
                startLiveStreaming();
            }
        }
    }
}
