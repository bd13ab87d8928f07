// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (the SDK is not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
