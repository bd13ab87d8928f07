/*
 * Full-screen dialog fragment that plays an HBEffectView animation when shown. When the animation
 * ends, it reveals a result panel with the coin count. The newInstance arguments carry the coin
 * count and the effect bounds; they are read in onCreateView and applied in onViewCreated. The
 * dialog cannot be cancelled while the animation plays. HongbaoResultRunnable then makes it
 * cancelable, shows the result, wires the content view's click to dismiss, and posts an automatic
 * click two seconds later.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.HBEffectView;

public class HongbaoEffectDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, HBEffectView.AniEndListener {

    private HBEffectView effectView;
    private int width;
    private int height;
    /**
     * These package-visible fields are read and changed by HongbaoResultRunnable.
     */
    int coinCount;
    View resultView;
    View info0View;
    View info1View;
    View info2View;
    View contentView;
    TextView coinCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
    }

    /**
     * w and h become the effect view's bounds starting at (0,0). coins decides which result panel
     * shows.
     */
    public static HongbaoEffectDialog newInstance(int coins, int w, int h){
        HongbaoEffectDialog dialog = new HongbaoEffectDialog();
        Bundle args = new Bundle();
        args.putInt("coinCount",coins);
        args.putInt("w",w);
        args.putInt("h",h);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // The animation starts from onShow, so it runs only once the window is visible.
        dialog.setOnShowListener(this);
        // Blocks back-key and outside cancels until the result runnable makes the dialog
        // cancelable again.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.layout_hongbao_effect,container,false);
        // Without arguments these fields stay 0, which gives empty effect bounds and the no-coins
        // result.
        if (getArguments() != null) {
            coinCount = getArguments().getInt("coinCount");
            width = getArguments().getInt("w");
            height = getArguments().getInt("h");
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        effectView = (HBEffectView) view.findViewById(R.id.hongbao_effect);
        resultView = view.findViewById(R.id.hongbao_result);
        coinCountView = (TextView) view.findViewById(R.id.coin_count);
        info0View = view.findViewById(R.id.info0);
        info1View = view.findViewById(R.id.info1);
        info2View = view.findViewById(R.id.info2);
        contentView = view.findViewById(R.id.content);
        effectView.setAniEndListener(this);
        effectView.setBounds(0, 0, width, height);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        effectView.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content:
                Activity activity = getActivity();
                // Dismiss is skipped when the activity is finishing or the dialog is no longer
                // showing, and any exception it throws is swallowed. The click can come from the
                // delayed automatic click, after either of these has happened.
                if (activity != null && !activity.isFinishing()) {
                    if(getDialog()!=null && getDialog().isShowing()) {
                        try {
                            dismiss();
                        } catch (Exception e) {

                        }
                    }
                }
            break;
            default:
            break;
        }
    }

    @Override
    public void onEnd() {
        // The result views are updated through runOnUiThread. Nothing happens if the fragment is
        // no longer attached to an activity.
        Activity activity = getActivity();
        if(activity!=null){
            activity.runOnUiThread(new HongbaoResultRunnable(this));
        }
    }
}
