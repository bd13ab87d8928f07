package com.branelin.chatclientapi.keep;

import com.branelin.chatclientapi.vo.Package;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * Heartbeat frames for the "heart" KeepAliveFilter: a body-less package whose msgtype marks it as
 * a ping or a pong. Both sides answer a ping with a pong; neither reaches the handler.
 * The two msgtype values are not named anywhere in the app: these are this client's choice,
 * unused by every other message type.
 */
public class ClientKeepAliveFactoryImpl implements KeepAliveMessageFactory {

    /** msgtype of a heartbeat request */
    public static final int HEARTBEAT_REQUEST = 10;
    /** msgtype of a heartbeat answer */
    public static final int HEARTBEAT_RESPONSE = 11;

    @Override
    public boolean isRequest(IoSession session, Object message) {
        return isType(message, HEARTBEAT_REQUEST);
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        return isType(message, HEARTBEAT_RESPONSE);
    }

    @Override
    public Object getRequest(IoSession session) {
        return new Package(HEARTBEAT_REQUEST);
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        // The request is not looked at: every answer is the same bare pong.
        return new Package(HEARTBEAT_RESPONSE);
    }

    private static boolean isType(Object message, int msgtype) {
        if (message instanceof Package) {
            Package pkg = (Package) message;
            // A package of a heartbeat msgtype that carries a body is not taken as a heartbeat and
            // passes on to the handler.
            return pkg.getMsgtype() == msgtype && (pkg.getJson() == null || pkg.getJson().length == 0);
        }
        // Anything that is not a Package is never a heartbeat.
        return false;
    }
}
