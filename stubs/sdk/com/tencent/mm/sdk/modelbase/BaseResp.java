// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk is not served).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
