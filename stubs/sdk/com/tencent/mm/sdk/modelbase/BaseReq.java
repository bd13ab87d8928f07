// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk is not served).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
}
