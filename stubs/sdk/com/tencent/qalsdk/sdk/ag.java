// Stand-in for a Tencent QAL SDK JCE record (sdk.ag) nested in a stats report; no fields used.
package com.tencent.qalsdk.sdk;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ag extends JceStruct {
    @Override
    public void writeTo(JceOutputStream out) {
    }

    @Override
    public void readFrom(JceInputStream in) {
    }
}
