package com.dorvelio.chat.oberver;

import com.dorvelio.chat.model.LetterItem;

/***
 * 监听发送状态
 * 
 */
public interface SendMessageObserver {

	public void onSendStart(LetterItem message);

	public void onSendProgress(LetterItem message);

	public void onSendSuccess(LetterItem message);

	public void onSendFailed(LetterItem message);

	public void onSendCanceled(LetterItem message);
}
