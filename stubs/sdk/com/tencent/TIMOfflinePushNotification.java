// Stand-in for the Tencent IM SDK's TIMOfflinePushNotification.
package com.tencent;

/**
 * Holds a title and content; nothing more.
 */
public class TIMOfflinePushNotification {
    private String title = "";
    private String content = "";

    public TIMOfflinePushNotification(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
