package com.dorvelio.chat.oberver.observable;

import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.Observer;

public class NewMessageObservable extends BaseObservable<NewMessage> {

	private NewMessageObservable() {
	}

	static NewMessageObservable instance;

	public synchronized static NewMessageObservable getInstance() {
		if (NewMessageObservable.instance == null) {
			NewMessageObservable.instance = new NewMessageObservable();
		}
		return NewMessageObservable.instance;
	}

	@Override
	protected void update(Observer observer,final NewMessage newMessage) {
		observer.update(NewMessage.class, newMessage);
	}

}
