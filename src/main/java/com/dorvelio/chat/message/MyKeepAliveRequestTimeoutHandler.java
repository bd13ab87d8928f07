/*
 * Handles a keep-alive timeout on the MINA chat session. When a keep-alive request gets no reply
 * in time, it pushes a null user to the user observers and then closes the chat client.
 */
package com.dorvelio.chat.message;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.chat.oberver.observable.UserObservable;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

import unnamed.Logger;

public class MyKeepAliveRequestTimeoutHandler implements KeepAliveRequestTimeoutHandler {
    @Override
    public void keepAliveRequestTimedOut(KeepAliveFilter keepAliveFilter, IoSession ioSession) throws Exception {
        Logger.log("message789", "==========keepAliveRequestTimeOut=========");
        // Observers receive the null before ClientUtil.close() runs.
        UserObservable.getInstance().setDataAndForceNotify(null);
        ClientUtil.close();
    }
}
