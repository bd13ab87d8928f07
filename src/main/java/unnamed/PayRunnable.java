package unnamed;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorvelio.activitys.JewelChargeActivity;

/**
 * Runs the Alipay payment call, which blocks, so it must not run on the UI thread.
 */
public class PayRunnable implements Runnable {
    final JewelChargeActivity activity;
    final AliOrder payInfo;

    public PayRunnable(final JewelChargeActivity activity, final AliOrder payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        PayTask alipay = new PayTask(this.activity);
        Logger.debug("zyc.pay", "alipay param=" + this.payInfo.sign);
        String result = alipay.pay(this.payInfo.sign, true);
        AlipayResult payResult = new AlipayResult(result);
        Logger.debug("zyc.pay", "alipay result=" + result);
        // Status "9000" and "8000" both count as done here; any other status does nothing.
        if (TextUtils.equals(payResult.getResultStatus(), "9000") || TextUtils.equals(payResult.getResultStatus(), "8000")) {
            // Switches back to the UI thread before touching the activity.
            this.activity.runOnUiThread(new PayDoneRunnable(this));
        }
    }
}
