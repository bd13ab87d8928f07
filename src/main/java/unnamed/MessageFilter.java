package unnamed;

import com.tencent.TIMMessage;

/**
 * Decides whether a message or a chat is accepted.
 */
public interface MessageFilter {
    
    public boolean accept(TIMMessage msg);

    public boolean accept(String timChatId, long chatId);
}
