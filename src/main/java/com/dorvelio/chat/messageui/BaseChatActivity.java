/*
 * Fragment activity base whose resend hook, setReSend, does nothing unless a subclass overrides
 * it.
 */
package com.dorvelio.chat.messageui;

import android.support.v4.app.FragmentActivity;

import com.dorvelio.chat.model.LetterItem;

public class BaseChatActivity extends FragmentActivity {
    /**
     * 重发信件
     */
    public void setReSend(LetterItem item) {
    }

}
