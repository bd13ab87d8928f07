package unnamed;

import com.tencent.TIMMessage;

/**
 * Gets the new IM messages: onNewMessage is called with each one that shouldSkip does not skip.
 */
public interface MessageFilter {
    
    public boolean onNewMessage(TIMMessage msg);

    public boolean shouldSkip(String peer, long msgTime);
}
