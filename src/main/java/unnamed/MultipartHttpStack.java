/*
 * Volley HttpStack that sends requests implementing MultipartParams through Apache HttpClient with
 * a multipart body, and hands every other request to a HurlStack. For multipart requests,
 * createRequest appends HTTPParams' public parameters to the URL and picks the Apache request
 * class by Volley method code; addMultipartEntity fills the body for POST and PUT, and
 * executeMultipart adds headers and the socket timeout before running the request on a new
 * DefaultHttpClient.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.dorvelio.http.HTTPParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultipartHttpStack implements HttpStack {
    // Volley 1.2.1 makes HurlStack.performRequest final, so the parent stack is held, not extended.
    private final HurlStack hurlStack = new HurlStack();
    private static final String TAG = MultipartHttpStack.class.getSimpleName();

    /**
     * setHeader replaces any existing value, so when two maps set the same name the one applied
     * last wins.
     */
    private static void setHeaders(HttpUriRequest httpUriRequest, Map<String, String> map) {
        for (String str : map.keySet()) {
            httpUriRequest.setHeader(str, map.get(str));
        }
    }

    static HttpUriRequest createRequest(Request<?> request, Map<String, String> map) throws AuthFailureError {
        HttpUriRequest httpUriRequest;
        String url = request.getUrl();
        // Only MultipartParams requests come here, and those are all ApiFormRequests.
        String appendPublicParams = HTTPParams.getInstance().appendPublicParams(url, ((ApiRequest<?>) request).getParamsEncoding(), ((ApiRequest<?>) request).isPost(), false);
        Logger.debug("dev.param", "createMultiPartRequest url=" + appendPublicParams);
        // Codes are Volley's Request.Method values: 0 GET, 1 POST, 2 PUT, 3 DELETE, 7 PATCH; other
        // codes such as HEAD or OPTIONS throw.
        switch (request.getMethod()) {
            case 0:
                httpUriRequest = new HttpGet(appendPublicParams);
                break;
            case 1:
                HttpPost httpPost2 = new HttpPost(appendPublicParams);
                httpUriRequest = httpPost2;
                // The declared type carries the boundary, which must match the one
                // addMultipartEntity sets.
                if (request.getBodyContentType() != null) {
                    httpPost2.addHeader("Content-Type", request.getBodyContentType());
                    httpUriRequest = httpPost2;
                }
                addMultipartEntity(httpPost2, request);
                break;
            case 2:
                HttpPut httpPut = new HttpPut(appendPublicParams);
                httpUriRequest = httpPut;
                if (request.getBodyContentType() != null) {
                    httpPut.addHeader("Content-Type", request.getBodyContentType());
                    httpUriRequest = httpPut;
                }
                addMultipartEntity(httpPut, request);
                break;
            case 3:
                httpUriRequest = new HttpDelete(appendPublicParams);
                break;
            // PATCH gets the Content-Type header but no entity, so it is sent without a body.
            case 7:
                HttpClientStack.HttpPatch impl = new HttpClientStack.HttpPatch(appendPublicParams);
                httpUriRequest = impl;
                if (request.getBodyContentType() != null) {
                    impl.addHeader("Content-Type", request.getBodyContentType());
                    httpUriRequest = impl;
                    break;
                }
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpUriRequest;
    }

    private static void addMultipartEntity(HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase, Request<?> request) throws AuthFailureError {
        // Without MultipartParams the entity stays unset; performRequest only routes
        // MultipartParams requests here.
        if (request instanceof MultipartParams) {
            MultipartEntityBuilder create = MultipartEntityBuilder.create();
            // BROWSER_COMPATIBLE mode writes only the Content-Disposition header for each part.
            create.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            create.setBoundary("+mnyqgrxcmcwjhbyesawf7omyqjas81ec");
            // File parts go in first, then text parts; a null file map adds none.
            Map<String, File> fileParams = ((MultipartParams) request).getFileParams();
            if (fileParams != null) {
                for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                    create.addPart(entry.getKey(), new FileBody(entry.getValue()));
                }
            }
            // Text values are sent as UTF-8 plain text whatever the request's params encoding.
            ContentType create2 = ContentType.create("text/plain", "UTF-8");
            for (Map.Entry<String, String> entry2 : ((MultipartParams) request).getStringParams().entrySet()) {
                try {
                    create.addPart(entry2.getKey(), new StringBody(entry2.getValue(), create2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            httpEntityEnclosingRequestBase.setEntity(create.build());
        }
    }

    @Override // HttpStack
    public HttpResponse performRequest(Request<?> request, Map<String, String> map) throws IOException, AuthFailureError {
        if (request instanceof MultipartParams) {
            return executeMultipart(request, map);
        }
        return hurlStack.performRequest(request, map);
    }

    public HttpResponse executeMultipart(Request<?> request, Map<String, String> map) throws IOException, AuthFailureError {
        // The extra header map is applied first and the request's own headers second, so on a name
        // clash the request's value is kept; e.g. if both set Accept, the request's Accept is
        // sent.
        HttpUriRequest createRequest = createRequest(request, map);
        setHeaders(createRequest, map);
        setHeaders(createRequest, request.getHeaders());
        HttpParams params = createRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // -1 leaves the client's default socket timeout; only the socket timeout is set, not the
        // connect timeout. ApiRequest's key-based constructors give 15000 ms.
        if (timeoutMs != -1) {
            HttpConnectionParams.setSoTimeout(params, timeoutMs);
        }
        return new DefaultHttpClient(params).execute(createRequest);
    }
}
