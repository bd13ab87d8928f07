/*
 * Static helpers for the chat link. They serialize letters and events to strings and hand them,
 * with a numeric type, to the core service. They also open the socket client with the current
 * server settings and map message codes to a chat type. The send helpers only log exceptions;
 * aidlSendLetter also reports success as a boolean.
 */
package com.dorvelio.chat.message;

import android.text.TextUtils;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.chat.model.LetterItem;

import unnamed.Logger;
import unnamed.AppHelper;
import unnamed.ObjectBase64Util;
import unnamed.UserSession;

public class ChatUtil {
    /**
     * 发送私信
     *
     * @param letterItem
     *            私信实体类封装好的实例
     */

    public static boolean aidlSendLetter(LetterItem letterItem) {
        // Stays false if serializing or the service call throws.
        boolean isConn = false;
        try {
            String content = ObjectBase64Util.serialize(letterItem);
            GuangQuanApplication.getCoreServiceSafe().setAllMessage(200005, content);
            isConn = true;
        } catch (Exception e) {
            Logger.error("message789", "ChatUtil aidlSendLetter RemoteException");
        }
        return isConn;
    }

    public static void aidlSendEvent(EventMessage event) {
        try {
            String content = ObjectBase64Util.serialize(event);
            GuangQuanApplication.getCoreServiceSafe().setAllMessage(3000001, content);
        } catch (Exception e) {
            Logger.error("message789", "ChatUtil aidlSendLetter RemoteException");
        }
    }

    public static void adilSetAllMessage(int type) {
        try {
            GuangQuanApplication.getCoreServiceSafe().setAllMessage(type, "");
        } catch (Exception e) {
            Logger.error("message789", "ChatUtil aidlSendLetter RemoteException");
        }
    }

    /**
     * Counts connection attempts; every sixth attempt also asks the server for settings. It is
     * only changed inside the synchronized openClient.
     */
    private static int connCount;

    /**
     * 連之前把握手數據設置進去
     */
    public static synchronized int openClient(long uid) {
        // Stays -1 when no attempt is made: uid is 0, the client is already connected, or there is
        // no server address.
        int code = -1;
        if (uid != 0 && !ClientUtil.isConn()) {
            if (AppHelper.isNetworkConnected(GuangQuanApplication.getInstance())) {
                // With no host or port, the stored settings are reloaded and the method returns
                // without opening the client.
                if (TextUtils.isEmpty(PYVersion.CHATIP) || PYVersion.CHATPORT == 0) {
                    ControlClientThreadUtil.getInstence().resetConfig();
                    Logger.log("message789", "resetConfig");
                    return code;
                }
                connCount++;
                // Sends the handshake message built for uid when connecting, using the heartbeat
                // and timeout values from PYVersion.
                code = ClientUtil.open(MyCyouClientHandler.getInstance(), PYVersion.CHATIP, PYVersion.CHATPORT, MyCyouClientHandler.getInstance().getMessage(uid), PYVersion.HEART_BEAT, new MyKeepAliveRequestTimeoutHandler(), PYVersion.TIMEOUT);
                Logger.log("message789", "ClientOpenThread code:" + code + ":" + PYVersion.CHATIP + ":" + PYVersion.CHATPORT);

                if (code == -1 && AppHelper.isNetworkConnected(GuangQuanApplication.getInstance())) {
                    // When an attempt fails and the running attempt count is a multiple of six (6,
                    // 12, 18…), fresh settings are requested. Other failures just return -1.
                    if (connCount % 6 == 0) {
                        ControlClientThreadUtil.getInstence().getServerConfig(UserSession.loadUserInfo());
                    }
                }
            } else {
                Logger.log("message789", "ClientOpenDispatcher");
                return -1;
            }
        } else {
            Logger.log("message789", "ClientOpenDispatcher");
        }
        return code;
    }

    /**
     * 0 表示私信 ，1 表示 群聊
     */
    public static int getChatType(int chatCode) {
        // Any code not listed returns -1.
        int chatType = -1;
        switch (chatCode) {
            case 6:
            case 7:
            case 5:
            case 56:
            case 66:
            case 57:
                chatType = 1;
                break;
            case 2:
            case 3:
            case 59:
            case 21:
            case 70:
                chatType = 0;
                break;
        }
        return chatType;
    }
}
