package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

/**
 * A Volley request queue. getInstance gives the app's shared queue, built on first use from the
 * application context; RequestManagerFactory builds private ones that a screen releases. Requests
 * go through MultipartHttpStack, which sends multipart requests itself and hands the rest on.
 */
public class RequestManager {
    private static RequestManager instance;

    private final RequestQueue queue;

    /**
     * Package-private: private queues come from RequestManagerFactory.
     */
    RequestManager(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * synchronized so two first calls at once can't build two shared queues.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            // The application context, so the shared queue never keeps an activity alive.
            instance = new RequestManager(Volley.newRequestQueue(context.getApplicationContext(),
                    (HttpStack) new MultipartHttpStack()));
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        // Returns the same request, now queued.
        return queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }

    /** Cancels the queued ApiRequests of one action. */
    public void cancel(final ApiAction action) {
        // Compares actions by identity; requests that are not ApiRequests are never cancelled
        // here.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request instanceof ApiRequest && ((ApiRequest<?>) request).getAction() == action;
            }
        });
    }

    /** Stops a private queue; the shared one keeps running. */
    public void release() {
        // The shared queue is never stopped, because other screens keep using it.
        if (this != instance) {
            queue.stop();
        }
    }
}
