/*
 * Bottom dialog fragment where the user enters a jewel total and a hongbao count to send, with
 * shortcuts to the exchange and charge screens. The balances come from the newInstance arguments,
 * which are read in onCreate, and can be refreshed later with updateCounts. On send, the inputs
 * are parsed, the keyboard is hidden and the values are checked before SendListener.onSend
 * receives them. The dialog closes only when a listener is set.
 */
package unnamed;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.JewelExchangeActivity;

public class HongbaoSendDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the jewel total and the count after the checks in onClick, so count is nonzero and
     * no larger than jewel.
     */
    public interface SendListener {
        void onSend(int jewel, int count);
    }

    private long jewelCount;
    private long coinCount;
    private EditText jewelInput;
    private EditText hongbaoInput;
    private SendListener listener;
    private TextView jewelCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
        // Requires arguments, as set by newInstance. The default of 0 applies only when a key is
        // missing.
        jewelCount = getArguments().getLong("jewelCount", 0);
        coinCount = getArguments().getLong("coinCount", 0);
    }

    public static HongbaoSendDialog newInstance(long jewelCount, long coinCount){
        HongbaoSendDialog dialog = new HongbaoSendDialog();
        Bundle args = new Bundle();
        args.putLong("jewelCount",jewelCount);
        args.putLong("coinCount", coinCount);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is set up here, after the dialog exists. It sits at the bottom, spans the
        // full width, and uses the share dialog's animation.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_send_hongbao, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        jewelInput = (EditText) view.findViewById(R.id.input_jewel_count);
        hongbaoInput = (EditText) view.findViewById(R.id.input_hongbao_count);
        jewelCountView = (TextView) view.findViewById(R.id.jewel_count);

        view.findViewById(R.id.send_hongbao_btn).setOnClickListener(this);
        view.findViewById(R.id.goto_exchange).setOnClickListener(this);
        view.findViewById(R.id.goto_charge).setOnClickListener(this);
        // Only the jewel balance is shown. The coin balance is not displayed and is only passed to
        // the exchange screen.
        jewelCountView.setText(String.valueOf(jewelCount));
    }

    /**
     * Can run before the view exists. The fields always update, but the label is refreshed only
     * once jewelCountView is set; onViewCreated later shows the stored value.
     */
    public void updateCounts(long jewelCount, long coinCount) {
        this.jewelCount = jewelCount;
        this.coinCount = coinCount;
        if (jewelCountView != null) jewelCountView.setText(String.valueOf(this.jewelCount));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_hongbao_btn: {
                int jewel;
                // An empty field counts as 0, so an empty count leads to the zero-count message
                // below.
                if (TextUtils.isEmpty(jewelInput.getText())) {
                    jewel = 0;
                } else {
                    jewel = Integer.valueOf(jewelInput.getText().toString());
                }

                int count;
                if (TextUtils.isEmpty(hongbaoInput.getText())) {
                    count = 0;
                } else {
                    count = Integer.valueOf(hongbaoInput.getText().toString());
                }

                //收起键盘
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(jewelInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(hongbaoInput.getWindowToken(), 0);

                BaseActivity activity = (BaseActivity) getActivity();

                // A count of 0 is refused first. Then a count larger than the jewel total is
                // refused. For example, jewel 5 with count 6 fails, while 6 and 6 pass.
                if (count == 0) {
                    if (activity != null) activity.showErrMsg("红包个数不能为0！");
                    return;
                }

                if (count > jewel) {
                    if (activity != null) activity.showErrMsg("单个红包金额不能低于1宝石！");
                    return;
                }

                // Without a listener the input is checked, but nothing is sent and the dialog
                // stays open.
                if (listener != null) {
                    listener.onSend(jewel, count);
                    dismiss();
                }
            }
            break;
            case R.id.goto_exchange: {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    // Passes the coin balance to the exchange screen. The result comes back to the
                    // host activity under REQUEST_CODE, not to this fragment.
                    Intent intent = new Intent(activity, JewelExchangeActivity.class);
                    intent.putExtra("extra_coin_count",coinCount);
                    activity.startActivityForResult(intent, JewelExchangeActivity.REQUEST_CODE);
                }
            }
            break;
            case R.id.goto_charge: {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    // Passes the jewel balance to the charge screen. Its result also goes to the
                    // host activity.
                    Intent intent = new Intent(activity, JewelChargeActivity.class);
                    intent.putExtra("extra_jewel_count",jewelCount);
                    activity.startActivityForResult(intent, JewelChargeActivity.REQUEST_CODE);
                }
            }
            break;
        }
    }
}
