package com.dorvelio.chat.oberver.observable;

import com.dorvelio.chat.model.MessageCenter;
import com.dorvelio.chat.oberver.Observer;

import java.util.List;

public class MessageListObservable extends BaseObservable<List<MessageCenter>> {
	private static MessageListObservable messageListObservable;
	
	public static MessageListObservable getIntence(){
		if(messageListObservable ==null){
			messageListObservable = new MessageListObservable();
		}
		return messageListObservable;
	}
	private MessageListObservable(){}
	@Override
	protected void update(Observer observer, List<MessageCenter> data) {
		observer.update(MessageCenter.class,data);
	}

}
