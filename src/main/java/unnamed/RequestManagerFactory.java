package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.NoCache;

/**
 * Builds a private RequestManager with its own queue of threadPoolSize network threads; a null
 * stack means MultipartHttpStack.
 */
public class RequestManagerFactory {
    public static RequestManager create(Context context, HttpStack stack, int threadPoolSize) {
        // NoCache: a private queue keeps no cached responses.
        RequestQueue queue = new RequestQueue(new NoCache(),
                new BasicNetwork(stack != null ? stack : new MultipartHttpStack()), threadPoolSize);
        // Started here; its owner stops it with release().
        queue.start();
        return new RequestManager(queue);
    }
}
