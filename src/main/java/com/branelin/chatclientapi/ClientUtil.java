/*
 * Keeps one static MINA socket connection to a chat server and sends framed packets over it. open
 * builds or reuses the connector, installs the codec and keep-alive filters, connects, seeds RC4
 * state for each direction in the session and sends the opening JSON as plain text. write then
 * sends later messages, encrypting them with the session's running RC4 state when the type is
 * non-zero. The connector, session and error count are shared static state: isConn gates both open
 * and write, and close disposes the connector so the next open builds a new one.
 */
package com.branelin.chatclientapi;

import com.branelin.chatclientapi.codec.CodecFactory;
import com.branelin.chatclientapi.handler.CyouClientHandler;
import com.branelin.chatclientapi.keep.ClientKeepAliveFactoryImpl;
import com.branelin.chatclientapi.util.Rc4Util;
import com.branelin.chatclientapi.util.Rc4VO;
import com.branelin.chatclientapi.vo.Message;
import com.branelin.chatclientapi.vo.Package;
import com.dorvelio.chat.oberver.observable.UserObservable;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import unnamed.UserSession;
import unnamed.Logger;

public class ClientUtil {

    /**
     * Session attribute names: each key array and its x and y counters hold the RC4 stream
     * position for encryption (EN) or decryption (DE), so each direction's keystream carries on
     * from one message to the next.
     */
    public final static String RC4KEYEN = "REN";//加密key
    public final static String RC4KEYEN_X = "RENx";//加密x
    public final static String RC4KEYEN_Y = "RENy";//加密y
    public final static String RC4KEYDE = "RDE";//解密key
    public final static String RC4KEYDE_X = "RDEx";//解密x
    public final static String RC4KEYDE_Y = "RDEy";//解密y

    private static IoConnector connector;
    /**
     * Used as the connect timeout, in milliseconds.
     */
    private final static long timeout = 10000;//获取服务器超时时间
    /**
     * Counts consecutive connection-refused failures across calls to open.
     */
    private static int errorCount = 0;
    private static IoSession ioSession = null;
    private static String ipClient = "";
    private static int portClient = -1;
    /**
     * Heartbeat interval in seconds, 180 by default and overwritten by every call to open.
     */
    public static int rInterval = 60 * 3;
    private static CyouClientHandler cyouClientHandler = null;

    /**
     * 连接并发送初次连接主包
     *
     * @param msg              账号原始信息vo
     * @param rCKint           心跳间隔秒
     * @param requestTimeout   超时时间
     * @return -1错误,1正确
     */
    public static int open(CyouClientHandler cch, String serverIP, int serverPort, Message msg, int rCKint, KeepAliveRequestTimeoutHandler handler, Integer requestTimeout) {
        // These are stored even when already connected; in that case no connection is made and 1
        // is returned without sending anything.
        ipClient = serverIP;
        portClient = serverPort;
        rInterval = rCKint;
        int b = 1;
        if (!isConn()) {
            try {
                // A live connector is reused; close and failed opens set it to null, so a new one
                // is built here.
                if (connector == null) {
                    connector = new NioSocketConnector();
                }
                ClientKeepAliveFactoryImpl cil = new ClientKeepAliveFactoryImpl();
                // The keep-alive factory's requests go out every rInterval seconds, and the given
                // handler runs if no answer arrives within requestTimeout seconds; forwardEvent
                // false keeps the idle event from passing on down the chain.
                KeepAliveFilter heartBeatFilter = new KeepAliveFilter(cil, IdleStatus.BOTH_IDLE, handler);
                heartBeatFilter.setForwardEvent(false);
                heartBeatFilter.setRequestInterval(rInterval);
                heartBeatFilter.setRequestTimeout(requestTimeout);
                // The old filters are removed first so that a reused connector can be set up
                // again, because MINA's addLast rejects a name already in the chain.
                if (connector.getFilterChain().contains("cc")) {
                    connector.getFilterChain().remove("cc");
                }
                connector.getFilterChain().addLast("cc", new ProtocolCodecFilter(new CodecFactory()));
                if (connector.getFilterChain().contains("heart")) {
                    connector.getFilterChain().remove("heart");
                }
                connector.getFilterChain().addLast("heart", heartBeatFilter);
                connector.setConnectTimeoutMillis(timeout);
                cyouClientHandler = cch;
                connector.setHandler(cyouClientHandler);
                connector.getSessionConfig().setWriteTimeout(5);
                connector.getSessionConfig().setBothIdleTime(5);
                ConnectFuture future = connector.connect(new InetSocketAddress(ipClient, portClient));
                // Blocks until the attempt succeeds, fails or times out after 10 s. getSession
                // then throws if it failed, so control reaches the catch with the ConnectException
                // as the cause.
                future.awaitUninterruptibly();
                ioSession = future.getSession();
                // A success restarts the failure count.
                errorCount = 0;
            } catch (Exception e) {
                // Only refused or unreachable connections are counted. On the fifth in a row
                // (count above 4) the counter resets and observers are forced to receive the
                // loaded user info.
                if (e.getCause() instanceof ConnectException) {
                    errorCount += 1;
                    if (errorCount > 4) {
                        errorCount = 0;
                        //多次连接不上时通知观察者
                        UserObservable.getInstance().setDataAndForceNotify(UserSession.loadUserInfo());
                    }
                }
                // Any failure disposes the connector, so the next open starts over with a new one
                // and fresh filters.
                if (connector != null) {
                    connector.dispose();
                    connector = null;
                }
                b = -1;
                e.printStackTrace();
                return b;
            }
            // Two separate arrays from the same key let encryption and decryption each advance
            // their own RC4 state, both starting at x = y = 0.
            byte[] key1 = Rc4Util.initKey2(msg.getRc4key());//明文rc4配置
            byte[] key2 = Rc4Util.initKey2(msg.getRc4key());//明文rc4配置

            ioSession.setAttribute(RC4KEYEN, key1);
            ioSession.setAttribute(RC4KEYDE, key2);//解密
            ioSession.setAttribute(RC4KEYEN_X, 0);
            ioSession.setAttribute(RC4KEYEN_Y, 0);
            ioSession.setAttribute(RC4KEYDE_X, 0);
            ioSession.setAttribute(RC4KEYDE_Y, 0);
            // A key that fails to encrypt gives no open packet: the session is closed and the
            // open fails.
            String json = msg.queryJSON();
            if (json == null) {
                close();
                return -1;
            }
            // Type 0 sends the opening JSON as plain UTF-8 rather than RC4, and write's result
            // becomes open's result.
            b = write(json, 0);
        }

        return b;
    }

    /**
     * 发送主包
     *
     * @param msgtype 0:原始msg;其他:rc4加密
     */
    public static int write(String msg, int msgtype) {
        int b = -1;
        // When not connected nothing is sent and -1 is returned.
        if (isConn()) {
            Logger.log("message", "write,msg type=" + msgtype);
            if (msgtype != 0 && msg != null) {//加密
                // Encrypts from the stored key state and counters, then saves the advanced state
                // back so the next encrypted write continues from where this one ended.
                Rc4VO rc4vo = Rc4Util.encryptionRC4Byte(msg, (byte[]) ioSession.getAttribute(RC4KEYEN), (Integer) ioSession.getAttribute(RC4KEYEN_X), (Integer) ioSession.getAttribute(RC4KEYEN_Y));
                ioSession.setAttribute(RC4KEYEN, rc4vo.getKey());
                ioSession.setAttribute(RC4KEYEN_X, rc4vo.getX());
                ioSession.setAttribute(RC4KEYEN_Y, rc4vo.getY());
                Package pk = new Package(rc4vo.getRs());
                pk.setMsgtype(msgtype);
                ioSession.write(pk);
            } else if (msg != null) {
                try {
                    byte[] buf_b = msg.getBytes("utf-8");
                    Package pk = new Package(buf_b);
                    pk.setMsgtype(msgtype);
                    ioSession.write(pk);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return b;
                }
            } else {
                // A null message, whatever its type, sends a package that carries only the type.
                try {
                    Package pk = new Package(msgtype);
                    ioSession.write(pk);
                } catch (Exception e) {
                    e.printStackTrace();
                    return b;
                }
            }
            // 1 means the package was handed to MINA's asynchronous write, not that it was
            // delivered.
            b = 1;
        }

        return b;
    }

    /**
     * 判断是否连接中
     */
    public static boolean isConn() {
        // The connector and the session must both exist and be live. A live connector with a
        // closed session counts as disconnected, so open reconnects through the same connector.
        return connector != null && connector.isActive() && ioSession != null && ioSession.isConnected();
    }

    /**
     * 断开连接
     */
    public static void close() {
        Logger.log("message789", "=============Close========pre");
        try {
            // Acts only when the connector is active and a session exists. The session is closed
            // at once without flushing pending writes, and the connector is disposed and cleared
            // so that open creates a new one. Errors are ignored.
            if (connector != null && connector.isActive()) {
                if (ioSession != null) {
                    ioSession.close(true);
                    ioSession = null;
                    connector.dispose();
                    connector = null;
                    Logger.log("message789", "=============Close========post");
                }
            }
        } catch (Exception e) {
        }
    }
}
