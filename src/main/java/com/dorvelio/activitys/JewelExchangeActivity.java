/*
 * Shows the coin balance passed in the launching intent and offers seven fixed exchange packages.
 * Each button opens a confirmation dialog, and the dialog's listener is given this activity and
 * the package code. Results come back through onSuc and onErr, which close the loading indicator.
 * On success the balance is refreshed and an OK result is set, carrying the new coin and jewel
 * counts for the caller. On error the error text is shown.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AmountBean;
import unnamed.ConfirmDialogHelper;
import unnamed.ExchangeConfirmListener;
import unnamed.ResultCallback;
import unnamed.ApiResult;

/**
 * 宝石兑换主页
 */

public class JewelExchangeActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener {

    /**
     * Masking with 0xffff keeps the code non-negative and within 16 bits, as Android request codes
     * require; for example, a hash of 0x7A3F12C4 becomes 0x12C4.
     */
    public static final int REQUEST_CODE = JewelExchangeActivity.class.hashCode() & 0xffff;

    private TitleView titleView;
    private TextView coinCountView;
    private long coinCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_exchange);
        // A caller that passes no balance gets 0 shown until an exchange succeeds.
        coinCount = getIntent().getLongExtra("extra_coin_count", 0);
        titleView = (TitleView) findViewById(R.id.nav_bar);
        coinCountView = (TextView) findViewById(R.id.coin_count);

        titleView.setLeftBtnClick(this);
        findViewById(R.id.charge_0_btn).setOnClickListener(this);
        findViewById(R.id.charge_1_btn).setOnClickListener(this);
        findViewById(R.id.charge_2_btn).setOnClickListener(this);
        findViewById(R.id.charge_3_btn).setOnClickListener(this);
        findViewById(R.id.charge_4_btn).setOnClickListener(this);
        findViewById(R.id.charge_5_btn).setOnClickListener(this);
        findViewById(R.id.charge_6_btn).setOnClickListener(this);

        coinCountView.setText(String.valueOf(coinCount));
    }

    @Override
    public void onClick(View v) {
        // Each package button maps to a fixed package code and the jewel amount quoted in the
        // dialog; any other view id does nothing.
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.charge_0_btn:
                confirmExchange("c1", "100");
                break;
            case R.id.charge_1_btn:
                confirmExchange("c2", "1000");
                break;
            case R.id.charge_2_btn:
                confirmExchange("c3", "3000");
                break;
            case R.id.charge_3_btn:
                confirmExchange("c4", "10000");
                break;
            case R.id.charge_4_btn:
                confirmExchange("c5", "20000");
                break;
            case R.id.charge_5_btn:
                confirmExchange("c6", "50000");
                break;
            case R.id.charge_6_btn:
                confirmExchange("c7", "100000");
                break;
        }
    }

    /**
     * jewelCount only fills the dialog text, while code is what the listener receives, so the two
     * must be kept matched in onClick.
     */
    private void confirmExchange(String code, String jewelCount) {
        new ConfirmDialogHelper(this).show(String.format("确定兑换%1$s个宝石", jewelCount),
                new ExchangeConfirmListener(this, code), null);
    }

    @Override
    public void onErr(Object tag, String err) {
        // The tag is cast to Long, so a tag of any other type throws ClassCastException here
        // rather than showing the error.
        handleError((Long) tag, err);
    }

    @Override
    public void onSuc(Object tag, ApiResult tv) {
        handleSuccess((Long) tag, tv);
    }

    public void handleError(Long tag, String errInfo) {
        dismissLoading();
        showTipDialog(R.drawable.popover_error, errInfo);
    }

    public void handleSuccess(Long tag, ApiResult tv) {
        dismissLoading();
        // Assumes a successful result always carries an AmountBean in data; any other type throws
        // ClassCastException.
        AmountBean bean = (AmountBean) tv.data;
        coinCount = bean.coin;
        if (coinCountView != null) {
            coinCountView.setText(String.valueOf(coinCount));
        }
        Intent intent = new Intent();
        intent.putExtra("extra_coin_count", bean.coin);
        intent.putExtra("extra_jewel_count", bean.jewel);
        // The result is set without finishing, so the caller receives the latest balance whenever
        // the user leaves this screen.
        setResult(RESULT_OK, intent);

        showTipDialog(0, "兑换成功");
    }
}
