package com.dorvelio.chat.oberver;

import com.dorvelio.chat.model.EventMessage;

/***
 * 监听部分事件
 * 
 */
public interface EventMessageObserver {
	public void onReceiveEvent(EventMessage eventMessage);
}
