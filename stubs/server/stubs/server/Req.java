// Stands in for the app's HTTP API server: one request with its merged query, form and multipart parameters.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

final class Req {
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final Store store;

    Req(String path, Store store) {
        this.path = path;
        this.store = store;
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    String need(String name) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(1001, "missing parameter " + name);
        }
        return v.trim();
    }

    long lng(String name, long def) {
        try {
            return Long.parseLong(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int integer(String name, int def) {
        return (int) lng(name, def);
    }

    double dbl(String name, double def) {
        try {
            return Double.parseDouble(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page size: "ps" or "page_size", 20 when absent. */
    int ps() {
        int ps = integer("ps", integer("page_size", integer("size", 20)));
        return ps <= 0 ? 20 : Math.min(ps, 100);
    }

    /**
     * The signed-in user named by the uid parameter; an unknown uid, a logged-out user or a
     * "key" parameter that is not the user's current key gives -101.
     */
    Store.User me() throws ApiError {
        long uid = lng("uid", 0);
        Store.User u = store.users.get(uid);
        if (u == null || !u.loggedIn) {
            throw new ApiError(-101, "session expired, please sign in again");
        }
        String key = params.get("key");
        if (key != null && !key.isEmpty() && !key.equals(u.key)) {
            throw new ApiError(-101, "session expired, please sign in again");
        }
        return u;
    }

    /** The signed-in user when there is one, else null (for pages guests may read). */
    Store.User meOrNull() {
        try {
            return me();
        } catch (ApiError e) {
            return null;
        }
    }

    Store.User userParam(String name) throws ApiError {
        Store.User u = store.users.get(lng(name, 0));
        if (u == null) {
            throw new ApiError(404, "user not found");
        }
        return u;
    }
}
