package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the app's shared request queue answered in-process. Each request is recorded
 * (path and parameters) and answered with the JSON set for its path, else status 200 and empty
 * data; answers are delivered on the main looper, which await() runs.
 */
public final class FakeApi {

    /** One request the app sent. */
    public static final class Call {
        public final String url;
        public final Map<String, String> params;

        Call(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
    private final RequestQueue queue;

    private FakeApi() {
        Network network = new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    if (request instanceof ApiRequest) {
                        Map<String, String> p = ((ApiRequest<?>) request).getParams();
                        if (p != null) {
                            params.putAll(p);
                        }
                    }
                } catch (AuthFailureError e) {
                    throw new IllegalStateException(e);
                }
                String url = request.getUrl();
                calls.add(new Call(url, params));
                String body = "{\"status\":200,\"msg\":\"ok\",\"data\":{}}";
                synchronized (answers) {
                    for (Map.Entry<String, String> e : answers.entrySet()) {
                        if (url.split("\\?")[0].endsWith(e.getKey())) {
                            body = e.getValue();
                        }
                    }
                }
                return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8),
                        new HashMap<String, String>(), false);
            }
        };
        queue = new RequestQueue(new NoCache(), network, 1,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                finished.add(request.getUrl());
            }
        });
        queue.start();
    }

    /** Installs a fresh fake as RequestManager's shared queue. */
    public static FakeApi install() throws Exception {
        FakeApi api = new FakeApi();
        Field field = RequestManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, new RequestManager(api.queue));
        return api;
    }

    public void stop() {
        queue.stop();
    }

    /** The JSON answered for requests whose path ends with path. */
    public FakeApi answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** The requests sent to path so far, oldest first. */
    public List<Call> calls(String path) {
        List<Call> found = new ArrayList<Call>();
        synchronized (calls) {
            for (Call c : calls) {
                if (c.url.split("\\?")[0].endsWith(path)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    /** Waits (up to 5 s) until count requests went to path and their answers were delivered. */
    public List<Call> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (finished(path) < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // what the delivered answers posted in turn
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls(path);
    }

    private int finished(String path) {
        int n = 0;
        synchronized (finished) {
            for (String url : finished) {
                if (url.split("\\?")[0].endsWith(path)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Signs a test user in (uid, key), as the screens read it from UserSession. */
    public static User signIn(long uid) {
        UserSession.getUser();
        User user = new User();
        user.setUid(uid);
        user.setKey("key" + uid);
        user.setNickname("user" + uid);
        UserSession.saveUser(user);
        return UserSession.getUser();
    }
}
