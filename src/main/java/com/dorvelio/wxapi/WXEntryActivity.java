package com.dorvelio.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvelio.activitys.BaseActivity;

import unnamed.WeChatAccessTokenRequest;

/**
 * The screen WeChat returns to after an authorisation request. An accepted request's code is
 * exchanged for an access token, which then signs in (platform 1); anything else closes it.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One api instance serves both this intent and later onNewIntent calls.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // An intent the SDK does not handle closes the screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is the SDK's ERR_OK.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            // The screen stays open on this branch while the token request runs.
            showLoading();
            WeChatAccessTokenRequest.execute(this, APP_ID, APP_SECRET, ((SendAuth.Resp) resp).code);
        } else {
            // Denied or cancelled sign-in, and every other response type, close the screen.
            finish();
        }
    }
}
