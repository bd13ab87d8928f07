package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Upload callback in status form: onResponse(status, result) gets the API status and the returned
 * key, or on a network error the HTTP status (-1 when there is none) and no result.
 */
public abstract class HttpResponseListener extends ApiCallback<ApiResult> {

    public abstract void onResponse(int status, String result);

    @Override
    public void onResponse(ApiResult response) {
        if (response == null) {
            onResponse(-1, null);
            return;
        }
        // Data that is not a String arrives as null; the API code is passed on whatever it is.
        onResponse(response.code, response.data instanceof String ? (String) response.data : null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse network = error == null ? null : error.networkResponse;
        // A 200 here still becomes -1, so status 200 reaches listeners only from a parsed reply.
        onResponse(network == null || network.statusCode == 200 ? -1 : network.statusCode, null);
    }
}
