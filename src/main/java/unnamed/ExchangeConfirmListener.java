package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.JewelExchangeActivity;

/**
 * Confirms an exchange: shows loading, sends the order for the code, then closes the dialog.
 */
public class ExchangeConfirmListener implements DialogInterface.OnClickListener {
    final JewelExchangeActivity activity;
    final String exchangeCode;

    public ExchangeConfirmListener(final JewelExchangeActivity activity, final String exchangeCode) {
        this.activity = activity;
        this.exchangeCode = exchangeCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showLoading();
        ExchangeOrderRequest.send(this.activity, this.exchangeCode);
        dialog.dismiss();
    }
}
