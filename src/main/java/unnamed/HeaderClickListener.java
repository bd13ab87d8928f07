package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.activitys.H5Activity;
import com.dorvelio.activitys.MyGiftActivity;

import org.json.JSONObject;

/**
 * The scratch-card banner above the coupons: asks for the current lucky activity (SETTING_GUAGUA)
 * and opens its page; with no activity running the server's message is shown.
 */
public class HeaderClickListener extends ApiCallback<ApiResult> implements View.OnClickListener {
    final MyGiftActivity activity;

    public HeaderClickListener(MyGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new request on every click; its reply comes back to this listener.
        new ApiRequest<ApiResult>(SharedPrefs.ServerKeys.apiServer, "setting/guagua.htm", this) {
            @Override
            public ApiResult parseJson(JSONObject json) {
                return ApiResponseParser.parseResponse(ApiAction.SETTING_GUAGUA, json);
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }.addToQueue();
    }

    @Override
    public void onResponse(ApiResult result) {
        // Any code other than 200 counts as no activity, and the server's message is shown.
        LuckySetting setting = result.code == 200 ? (LuckySetting) result.data : null;
        // The parser keeps the page's "link" under imageUrl and its "title" under subtitle.
        if (setting == null || setting.getStatus() == 0 || TextUtils.isEmpty(setting.getImageUrl())) {
            // A missing setting, status 0 or an empty link all end here.
            activity.showTipDialog(R.drawable.popover_error, result.message);
            return;
        }
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("extra_title", setting.getSubtitle());
        intent.putExtra("extra_url", setting.getImageUrl());
        activity.startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network failure shows a fixed text, since there is no server message.
        activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
    }
}
