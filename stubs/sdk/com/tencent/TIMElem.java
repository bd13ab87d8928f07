// Stand-in for the Tencent IM SDK's TIMElem: one element of a message.
package com.tencent;

public abstract class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
