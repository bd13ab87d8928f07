package com.dorvelio.chat.oberver.observable;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.chat.oberver.EventMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心
 * 
 */
public class EventMessageObservable {
	private static EventMessageObservable mInstance;
	List<EventMessageObserver> mObservers = new ArrayList<EventMessageObserver>();

	private EventMessageObservable() {

	}

	public static EventMessageObservable getInstance() {
		synchronized (SendMessageObservable.class) {
			if (mInstance == null) {
				mInstance = new EventMessageObservable();
			}
		}
		return mInstance;
	}
	public void registerObserver(EventMessageObserver sendMessageObserver) {
		if (!mObservers.contains(sendMessageObserver)) {
			mObservers.add(sendMessageObserver);
		}
	}

	public void removeObserver(EventMessageObserver sendMessageObserver) {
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

	public synchronized void onReceiveEvent(final EventMessage message) {
		if (!isEmnptyObservers()) {
			GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					for (EventMessageObserver observer : mObservers) {
						observer.onReceiveEvent(message);
					}
				}
			});
		}
	}
}
