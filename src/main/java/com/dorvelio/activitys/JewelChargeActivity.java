/*
 * Lets the user buy jewels: the user taps a price button, picks a payment channel and pays, and
 * the screen then shows the updated balance. Six buttons open ChargeChannelDialog and four go
 * straight to channel 1. onPaySure creates a server order, and the ResultCallback methods route
 * each reply by request id through handleResult. Channel 1 pays through PayRunnable on a new
 * thread, and every other channel goes through the WeChat SDK. The server order id is kept in
 * orderId and saved across recreation, because the WeChat result arrives later as a BaseResp event
 * over EventBus. A successful result query returns the new jewel and coin counts to the caller.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.AliOrder;
import unnamed.AlipayOrderRequest;
import unnamed.AmountBean;
import unnamed.ChargeChannelDialog;
import de.greenrobot.event.EventBus;
import unnamed.PayRunnable;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.WxOrder;
import unnamed.WxPayOrderRequest;
import unnamed.WxPayResultRequest;

public class JewelChargeActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener,
        ChargeChannelDialog.OnPaySureListener {
    /**
     * Masking the class hash with 0xFFFF keeps the request code within 16 bits, between 0 and
     * 65535.
     */
    public static final int REQUEST_CODE = JewelChargeActivity.class.hashCode() & 0xFFFF;
    private TitleView titleBar;
    private TextView jewelCountView;
    private IWXAPI wxApi;
    private long jewelCount;
    private long coinCount;
    /**
     * Server order id from the latest create-order reply. The WeChat result query needs it, and
     * onSaveInstanceState persists it.
     */
    private String orderId;

    @Override
    public void onErr(Object requestId, String msg) {
        // Expects requestId to be an Integer; any other type fails the cast.
        handleError((Integer) requestId, msg);
    }

    @Override
    public void onSuc(Object requestId, ApiResult typedValue2) {
        handleResult((Integer) requestId, typedValue2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_charge);
        // Restores the pending order id, so a payment result that arrives after recreation can
        // still be checked.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("orderId");
        }
        jewelCount = getIntent().getLongExtra("extra_jewel_count", 0);
        titleBar = (TitleView) findViewById(R.id.nav_bar);
        jewelCountView = (TextView) findViewById(R.id.jewel_count);
        titleBar.setLeftBtnClick(this);
        titleBar.setRightBtnClick(this);
        findViewById(R.id.my_jewel).setOnClickListener(this);
        findViewById(R.id.charge_0_btn).setOnClickListener(this);
        findViewById(R.id.charge_1_btn).setOnClickListener(this);
        findViewById(R.id.charge_2_btn).setOnClickListener(this);
        findViewById(R.id.charge_3_btn).setOnClickListener(this);
        findViewById(R.id.charge_5_btn).setOnClickListener(this);
        findViewById(R.id.charge_6_btn).setOnClickListener(this);
        findViewById(R.id.charge_7_btn).setOnClickListener(this);
        findViewById(R.id.charge_8_btn).setOnClickListener(this);
        findViewById(R.id.charge_9_btn).setOnClickListener(this);
        findViewById(R.id.charge_10_btn).setOnClickListener(this);

        // Registered so that the BaseResp event reaches onEventMainThread; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        jewelCountView.setText(String.valueOf(jewelCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For the first six buttons, the product code and price label go to the channel
            // dialog, which reports the chosen channel back through onPaySure. The last four
            // buttons skip the dialog and use channel 1.
            case R.id.charge_0_btn:
                showChargeDialog("r1", getString(R.string.rmb_6));
                break;
            case R.id.charge_1_btn:
                showChargeDialog("r2", getString(R.string.rmb_30));
                break;
            case R.id.charge_2_btn:
                showChargeDialog("r3", getString(R.string.rmb_68));
                break;
            case R.id.charge_3_btn:
                showChargeDialog("r4", getString(R.string.rmb_198));
                break;
            case R.id.charge_5_btn:
                showChargeDialog("r6", getString(R.string.rmb_588));
                break;
            case R.id.charge_6_btn:
                showChargeDialog("r7", getString(R.string.rmb_1598));
                break;
            case R.id.charge_7_btn:
                onPaySure(1, "r8");
                break;
            case R.id.charge_8_btn:
                onPaySure(1, "r9");
                break;
            case R.id.charge_9_btn:
                onPaySure(1, "r10");
                break;
            case R.id.charge_10_btn:
                onPaySure(1, "r11");
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                Intent intent = new Intent(this, RechargeRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showChargeDialog(String subject, String amount) {
        ChargeChannelDialog.Builder builder = new ChargeChannelDialog.Builder(this);
        builder.setListener(this);
        builder.setDescription(subject);
        builder.setAmount(amount);
        ChargeChannelDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onPaySure(int channelType, String trendId) {
        // Channel 1 takes the aliPay path, and every other value goes to WeChat.
        if (channelType == 1) {
            aliPay(trendId);
        } else {
            wechatPay(trendId);
        }
    }

    private void wechatPay(String trendId) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
        }
        // WeChat is used only if registration with the SDK succeeds and the WeChat app is
        // installed. Otherwise an error tip is shown and no order is created.
        boolean wxSupport = wxApi.registerApp("YOUR_WECHAT_APP_ID") && wxApi.isWXAppInstalled();
        if (wxSupport) {
            showLoading();
            // The loading indicator stays until handleError or handleResult dismisses it.
            WxPayOrderRequest.createWxPayOrder(this, trendId);
        } else {
            showTipDialog(R.drawable.popover_error, R.string.charge_channel_err, true);
        }
    }

    private void aliPay(String trendId) {
        showLoading();
        AlipayOrderRequest.createAlipayOrder(this, trendId);
    }

    /**
     * A failed request with any id just shows the server's message.
     */
    public void handleError(Integer requestId, String msg) {
        dismissLoading();
        showTipDialog(R.drawable.popover_error, msg);
    }

    public void handleResult(Integer requestId, ApiResult typedValue2) {
        dismissLoading();
        // If wxApi is null, as after recreation, a new API object is created and registered before
        // sending.
        if (requestId == WxPayOrderRequest.REQUEST_ID) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, null);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            WxOrder order = (WxOrder) typedValue2.data;
            // Builds the payment request from the server's order fields. orderId is stored before
            // sending so the later result query can use it.
            PayReq req = new PayReq();
            req.appId = order.appId;
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.prepayId = order.prepayId;
            req.packageValue = order.packageStr;
            req.nonceStr = order.nonceStr;
            req.timeStamp = order.timeStamp;
            req.sign = order.sign;
            orderId = order.orderId;
            wxApi.sendReq(req);
        } else if (requestId == AlipayOrderRequest.REQUEST_ID) {
            AliOrder alipayOrder = (AliOrder) typedValue2.data;
            orderId = alipayOrder.orderId;
            // The payment runs on a new plain thread through PayRunnable.
            PayRunnable runnable = new PayRunnable(this, alipayOrder);
            new Thread(runnable).start();
        } else if (requestId == WxPayResultRequest.REQUEST_ID) {
            // The result reply carries the new balances. They are displayed and returned to the
            // caller with RESULT_OK, but the activity stays open.
            AmountBean amountBean = (AmountBean) typedValue2.data;
            jewelCount = amountBean.jewel;
            coinCount = amountBean.coin;
            jewelCountView.setText(String.valueOf(jewelCount));
            Intent intent = new Intent();
            intent.putExtra("extra_jewel_count", jewelCount);
            intent.putExtra("extra_coin_count", coinCount);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before the super call; the value is null if no order has been created yet.
        outState.putString("orderId", orderId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Any BaseResp posted on EventBus arrives on the main thread and starts a result query for the
     * saved orderId. The reply comes back to handleResult under WxPayResultRequest's id.
     */
    public void onEventMainThread(BaseResp resp) {
        showLoading();
        WxPayResultRequest.fetchWxPayResult(JewelChargeActivity.this, orderId);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the SDK only if an API object was created.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
