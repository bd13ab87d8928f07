// Stand-in for the Tencent IM SDK's TIMRelay: relays bytes to the app server; none in process.
package com.tencent;

/**
 * With no server set, a send fails with a timeout after the timeout. A test may set a server
 * (setServer) that answers the relayed bytes.
 */
public class TIMRelay {
    private static final TIMRelay instance = new TIMRelay();
    private static final long DEFAULT_TIMEOUT_MS = 10000L;

    /** Answers relayed bytes as the app server would; a null answer is an error. */
    public interface Server {
        byte[] onRelay(String sender, byte[] data) throws Exception;
    }

    private volatile Server server;

    private TIMRelay() {
    }

    public static TIMRelay getInstance() {
        return instance;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public void sendDataWithEncryption(byte[] data, TIMValueCallBack<byte[]> cb) {
        sendDataWithEncryption(data, cb, DEFAULT_TIMEOUT_MS);
    }

    public void sendDataWithEncryption(final byte[] data, final TIMValueCallBack<byte[]> cb, long timeoutMs) {
        final String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMMain.error(cb, TIMMain.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (data == null || data.length == 0) {
            TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "empty data");
            return;
        }
        final Server s = server;
        if (s == null) {
            TIMMain.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(TIMMain.ERR_TIMEOUT, "relay timeout");
                    }
                }
            }, timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
            return;
        }
        byte[] answer;
        try {
            answer = s.onRelay(self, data.clone());
        } catch (Exception e) {
            TIMMain.error(cb, TIMMain.ERR_TIMEOUT, "relay failed: " + e.getMessage());
            return;
        }
        if (answer == null) {
            TIMMain.error(cb, TIMMain.ERR_TIMEOUT, "relay timeout");
            return;
        }
        TIMMain.value(cb, answer);
    }
}
