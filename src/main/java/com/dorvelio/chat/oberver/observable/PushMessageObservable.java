package com.dorvelio.chat.oberver.observable;

import android.util.Log;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.oberver.PushMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息中心
 *
 */
public class PushMessageObservable {
    public static final String TAG = "PushMessageObservable";
    private static PushMessageObservable mInstance;
    List<PushMessageObserver> mObservers = new ArrayList<PushMessageObserver>();

    private PushMessageObservable() {

    }

    public static PushMessageObservable getInstance() {
        synchronized (PushMessageObservable.class) {
            if (mInstance == null) {
                mInstance = new PushMessageObservable();
            }
        }
        return mInstance;
    }
    public void registerObserver(PushMessageObserver sendMessageObserver) {
        if (!mObservers.contains(sendMessageObserver)) {
            mObservers.add(sendMessageObserver);
        }
    }

    public void removeObserver(PushMessageObserver sendMessageObserver) {
        if (mObservers.contains(sendMessageObserver)) {
            mObservers.remove(sendMessageObserver);
        }
    }

    private boolean isEmnptyObservers() {
        if (mObservers == null || mObservers.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized void onReceiveMessage(final LetterItem message) {
        Log.d(TAG, "观察者收到消息");
        if (!isEmnptyObservers()) {
            GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "观察者分发消息");

                    for (PushMessageObserver observer : mObservers) {
                        observer.onReceiveMessage(message);
                    }
                }
            });
        }
    }
}
