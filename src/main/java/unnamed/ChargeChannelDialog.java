/*
 * Payment channel picker that shows the amount, two channel rows with check icons and a confirm
 * button. Builder copies the listener, description and amount into the dialog, and onCreate reads
 * them when the dialog is first shown, so the builder values must be set before build. The chosen
 * channel (0 or 1) is loaded from SharedPrefs and written back on each change, so the next dialog
 * preselects the last choice. Confirm passes the channel and the description to OnPaySureListener
 * and dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;

public class ChargeChannelDialog extends Dialog implements View.OnClickListener {
    private TextView tipView;
    /**
     * A null amount is shown as "null", because it is concatenated into the tip text.
     */
    private String payAmount;
    private ImageView channel0Icon;
    private ImageView channel1Icon;
    private int payChannel;
    private String payDescription;
    private OnPaySureListener payListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_charge_channel);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        tipView = (TextView) findViewById(R.id.channel_tip);
        channel0Icon = (ImageView) findViewById(R.id.select_0);
        channel1Icon = (ImageView) findViewById(R.id.select_1);
        tipView.setText("需支付：" + payAmount);

        // Only a stored 1 checks the second row; every other stored value shows the first row as
        // checked.
        payChannel = SharedPrefs.getInt("prefs_file", SharedPrefs.ServerKeys.chargeChannel);
        if (payChannel == 1) {
            channel1Icon.setImageResource(R.drawable.common_circle_right);
        } else {
            channel0Icon.setImageResource(R.drawable.common_circle_right);
        }

        findViewById(R.id.channel_0).setOnClickListener(this);
        findViewById(R.id.channel_1).setOnClickListener(this);
        findViewById(R.id.pay_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.channel_0:
                // The guard skips the prefs write and the icon swap when the already selected row
                // is tapped.
                if (payChannel != 0) {
                    payChannel = 0;
                    SharedPrefs.putInt("prefs_file", SharedPrefs.ServerKeys.chargeChannel.key, payChannel);
                    channel0Icon.setImageResource(R.drawable.common_circle_right);
                    channel1Icon.setImageResource(R.drawable.common_circle);
                }
                break;
            case R.id.channel_1:
                if (payChannel != 1) {
                    payChannel = 1;
                    SharedPrefs.putInt("prefs_file", SharedPrefs.ServerKeys.chargeChannel.key, payChannel);
                    channel0Icon.setImageResource(R.drawable.common_circle);
                    channel1Icon.setImageResource(R.drawable.common_circle_right);
                }
                break;
            case R.id.pay_sure:
                // The listener is optional; the dialog is dismissed either way.
                if (payListener != null) {
                    payListener.onPaySure(payChannel, payDescription);
                }
                dismiss();
                break;
        }
    }

    public interface OnPaySureListener {
        void onPaySure(int channel, String description);
    }

    /**
     * Uses the default dialog theme; the payment fields stay null unless Builder.build fills them.
     */
    public ChargeChannelDialog(Context owner) {
        super(owner);
    }

    public static class Builder {
        private Activity activity;
        private OnPaySureListener listener;
        private String description;
        private String amount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ChargeChannelDialog build() {
            ChargeChannelDialog dialog = new ChargeChannelDialog(activity);
            // Records the activity as owner, so getOwnerActivity returns it later.
            dialog.setOwnerActivity(activity);
            dialog.payListener = listener;
            dialog.payDescription = description;
            dialog.payAmount = amount;
            return dialog;
        }

        public Builder setListener(OnPaySureListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike setListener, this setter and setAmount return void and cannot be chained.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
