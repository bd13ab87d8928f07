/*
 * Process-wide WeChat API wrapper. The first getInstance call creates the API with that activity
 * and registers the app; later calls return the same object whatever activity they pass. release
 * unregisters the app and clears the instance, so the next getInstance builds a new one.
 */
package unnamed;

import com.dorvelio.activitys.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatHelper implements IWXAPIEventHandler {
    private static WeChatHelper instance;
    private IWXAPI api;

    private WeChatHelper(BaseActivity activity) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void release() {
        if (instance != null) {
            synchronized (WeChatHelper.class) {
                if (instance != null) {
                    instance.api.unregisterApp();
                    instance = null;
                }
            }
        }
    }

    public static WeChatHelper getInstance(BaseActivity activity) {
        if (instance == null) {
            synchronized (WeChatHelper.class) {
                if (instance == null) {
                    instance = new WeChatHelper(activity);
                }
            }
        }
        return instance;
    }


    /**
     * Requests the snsapi_userinfo scope and sends the state string unchanged; onReq and onResp
     * here do nothing with incoming events.
     */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
