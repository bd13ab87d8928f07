/*
 * Sends letters to the server one at a time, keeping them in a FIFO list whose head is the letter
 * waiting for a reply. add stores the letter through LetterDao when it needs storage, appends it,
 * and writes it only if it became the head. onSendCallback takes off the head, records its result,
 * broadcasts it to the registered callbacks and writes the next head. A write that returns -1 is
 * handled the same way at once, without waiting for a reply. One shared instance is built by
 * getIntance with the callback list.
 */
package com.dorvelio.chat.message.queue;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.message.IBaseServiceCallback;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.chat.model.LetterItem;

import java.util.LinkedList;

import unnamed.Logger;
import unnamed.ObjectBase64Util;

public class SendMessageQueue {

    /**
     * Set on the first getIntance call; the callback list passed to any later call is ignored.
     */
    private static SendMessageQueue messageQueue;

    private RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback;

    /**
     * Letters in send order; the head is the one written and waiting for onSendCallback.
     */
    protected final LinkedList<LetterItem> linkQueue = new LinkedList<LetterItem>();

    public synchronized static SendMessageQueue getIntance(RemoteCallbackList<IBaseServiceCallback> CallbackList) {
        if (messageQueue == null) {
            messageQueue = new SendMessageQueue(CallbackList);
        }
        return messageQueue;
    }

    /**
     * Returns null until getIntance has run once.
     */
    public synchronized static SendMessageQueue getInstance() {
        return messageQueue;
    }

    private SendMessageQueue(RemoteCallbackList<IBaseServiceCallback> CallbackList) {
        mBaseServiceCallback = CallbackList;
    }


    public void add(LetterItem letterItem) {
        if (letterItem.needDao()) {
            if (letterItem.isReSend()) {
                LetterDao.letterUpdate(letterItem);
            } else {
                // The object LetterDao.insert returns is the one queued and sent from here on.
                letterItem = LetterDao.insert(letterItem, true);
            }
        }
        linkQueue.add(letterItem);
        // Only a letter that becomes the head is written at once; others wait for earlier replies.
        if (linkQueue.size() == 1) {
            sendToServer(letterItem);
        }
    }

    /**
     * Writes the letter's JSON with its type through ClientUtil. On code -1 it removes the letter,
     * marks it 100004, stores and broadcasts that, then writes the new head, repeating until a
     * write returns something else or the list is empty. An exception is only printed, and the
     * letter stays in the list.
     */
    private void sendToServer(LetterItem letterItem) {
        try {
            Logger.log("message789", "write msg : " + letterItem.jsonObjectToString() + ":" + letterItem.getType());
            int code = ClientUtil.write(letterItem.jsonObjectToString(), letterItem.getType());
            Logger.log("message789", "write msg code:" + code);
            // The connection check only picks the log line; it does not change what happens next.
            if (ClientUtil.isConn()) {
                Logger.log("message789", "CoreService ICoreServiceAidl.Stub getLetterItem code2:" + code);
            } else {
                Logger.log("message789", "ClientUtil message no Connect");
            }

            // A write code of -1 means no reply will come, so the letter is dropped and marked
            // failed here.
            if (code == -1) {
                // This removes the letter just written.
                linkQueue.remove(letterItem);
                letterItem.setSendState(100004);
                if (letterItem.needDao()) {
                    LetterDao.letterUpdate(letterItem);
                }
                onBaseServiceMessage(100004, letterItem);
                LetterItem item = linkQueue.peek();
                if (item != null) {
                    sendToServer(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an event directly, outside the letter list; its write code is only logged.
     */
    public void sendToServer(EventMessage message) {
        try {
            Logger.log("newmessage334", "messageThread  send event : " + message);
            int code = ClientUtil.write(message.getEventMessageString(), message.mEventType);
            Logger.log("message789", "write code:" + code);
            if (ClientUtil.isConn()) {
                Logger.log("corelog", "CoreService ICoreServiceAidl.Stub getLetterItem code2:" + code);
            } else {
                Logger.log("message789", "ClientUtil message no Connect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the object to a Base64 string once and passes the operation and that string to
     * every registered callback; a RemoteException from one callback is logged and the rest still
     * receive it.
     */
    private void onBaseServiceMessage(int operation, Object object) {
        final int N;

        String re = ObjectBase64Util.serialize(object);

        // Locking the list keeps beginBroadcast and finishBroadcast paired, since
        // RemoteCallbackList allows only one broadcast at a time.
        synchronized (mBaseServiceCallback) {
            N = mBaseServiceCallback.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mBaseServiceCallback.getBroadcastItem(i).onCallback(operation, re);
                } catch (RemoteException e) {
                    Logger.log(e);
                }
            }
            mBaseServiceCallback.finishBroadcast();
        }
    }


    /**
     * Takes each reply as the answer for the head letter: code 40 marks it 100003, and any other
     * code marks it 100004 and keeps the code as its detail state. For example, code 12 with
     * result "x" on a letter that needs no storage gives state 100004, detail 12 and content "x".
     */
    public void onSendCallback(int errorCode, String result) {
        LetterItem item = linkQueue.pollFirst();
        Logger.log("message789", "onSendCallback = " + errorCode);
        if (item != null) {
            if (errorCode == 40) {
                item.setSendState(100003);
            } else {
                item.setSendState(100004);
                item.setDtlSendState(errorCode);
            }
            if (item.needDao()) {
                LetterDao.letterUpdate(item);
            } else {
                if (errorCode != 40 && !TextUtils.isEmpty(result)) {
                    item.setContent(result);
                }
            }
            onBaseServiceMessage(item.getSendState(), item);
        }

        // The next head is written here, because add only writes a letter that arrives at an empty
        // list.
        LetterItem nextItem = linkQueue.peek();
        if (nextItem != null) {
            sendToServer(nextItem);
        }
    }

    /**
     * 用户身份过期，将队列中所有消息标记为发送失败
     */
    public void onSessionException() {

        if (linkQueue == null || linkQueue.size() <= 0) {
            return;
        }
        // Every queued letter, including the head still waiting for its reply, is marked 100004,
        // stored through LetterDao whether or not needDao is set, and broadcast; nothing is
        // written afterwards.
        while (!linkQueue.isEmpty()) {
            LetterItem item = linkQueue.pollFirst();
            if (item != null) {
                item.setSendState(100004);
                LetterDao.letterUpdate(item);
                onBaseServiceMessage(100004, item);
            }
        }
    }
}
