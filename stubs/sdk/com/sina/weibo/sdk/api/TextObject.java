// Stand-in for the Sina Weibo SDK's TextObject (the SDK is not served).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
