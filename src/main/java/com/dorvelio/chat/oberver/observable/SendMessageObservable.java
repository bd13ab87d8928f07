package com.dorvelio.chat.oberver.observable;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.oberver.SendMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送状态中心
 * 
 */
public class SendMessageObservable {
	private static SendMessageObservable mInstance;
	List<SendMessageObserver> mObservers = new ArrayList<SendMessageObserver>();

	private SendMessageObservable() {

	}

	public static SendMessageObservable getInstance() {
		synchronized (SendMessageObservable.class) {
			if (mInstance == null) {
				mInstance = new SendMessageObservable();
			}
		}
		return mInstance;
	}
	public void registerObserver(SendMessageObserver sendMessageObserver) {
		if (!mObservers.contains(sendMessageObserver)) {
			mObservers.add(sendMessageObserver);
		}
	}

	public void removeObserver(SendMessageObserver sendMessageObserver) {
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

	public synchronized void onSendStart(final LetterItem message) {
		if (!isEmnptyObservers()) {
			GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendStart(message);
					}
				}
			});
		}
	}

	public synchronized void onSendProgress(final LetterItem message) {
		if (!isEmnptyObservers()) {
			GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendProgress(message);
					}
				}
			});
		}
	}

	public synchronized void onSendSuccess(final LetterItem message) {
		if (!isEmnptyObservers()) {
			GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendSuccess(message);
					}
				}
			});
		}
	}

	public synchronized void onSendFailed(final LetterItem message) {
		if (!isEmnptyObservers()) {
			GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendFailed(message);
					}
				}
			});
		}
	}

	public synchronized void onSendCanceled(final LetterItem message) {
		if (!isEmnptyObservers()) {
			GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendCanceled(message);
					}
				}
			});
		}
	}
}
