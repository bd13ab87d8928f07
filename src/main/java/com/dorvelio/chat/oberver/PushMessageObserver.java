package com.dorvelio.chat.oberver;

import com.dorvelio.chat.model.LetterItem;

/***
 * 获取接收短信
 * 
 */
public interface PushMessageObserver {
	public void onReceiveMessage(LetterItem longConnMessage);
}
