package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helper: signs a user in and keeps the requests the app queues instead of sending them. */
public final class WalletTestSupport {

    private WalletTestSupport() {
    }

    public static void signIn() {
        User user = new User();
        user.setUid(1001);
        user.setKey("test-key");
        user.setNickname("tester");
        user.setGqid("1001");
        UserSession.getUser();
        UserSession.saveUser(user);
    }

    /** From now on ApiRequest.addToQueue adds to the returned list. */
    public static List<Request<?>> captureRequests() throws Exception {
        final List<Request<?>> sent = new ArrayList<Request<?>>();
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                sent.add(request);
                return request;
            }
        };
        Field field = RequestManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, new RequestManager(queue));
        return sent;
    }

    @SuppressWarnings("unchecked")
    public static <T> T last(List<Request<?>> sent, Class<T> type) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (type.isInstance(sent.get(i))) {
                return (T) sent.get(i);
            }
        }
        return null;
    }

    public static TypedValue2 ok(Object data) {
        TypedValue2 value = new TypedValue2();
        value.code = 200;
        value.data = data;
        return value;
    }
}
