package unnamed;

import com.tencent.TIMMessage;

/**
 * Decides whether a message or a chat is accepted.
 */
public interface MessageFilter {
    
    public boolean onNewMessage(TIMMessage msg);

    public boolean shouldReceive(String timChatId, long chatId);
}
