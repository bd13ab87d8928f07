/*
 * Loops forever, sleeping for TIME and then calling ClientUtil.close(). It exits only when it is
 * interrupted while mQuit is set, which quit() does.
 */
package com.dorvelio.chat.message.dispatcher;

import com.branelin.chatclientapi.ClientUtil;

import unnamed.Logger;

/**
 * 每两小时主动断开一次消息连接
 */
public class CloseSocketDispatcher extends BaseDispatcher {
    /**
     * 1000 * 60 * 120 = 7,200,000 ms.
     */
    private final static long TIME = 1000 * 60 * 120;

    @Override
    public void run() {
        while (true) {
            try {
                sleep(TIME);
                Logger.log("message789", "ClientUtil.close");
                ClientUtil.close();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt without mQuit starts a new full sleep.
                if (mQuit) {
                    return;
                }
            }

        }

    }
}
