// Stand-in for the Tencent AV SDK's AVView: which video of an endpoint to request.
package com.tencent.av.sdk;

public class AVView {
    public int videoSrcType;
    public int viewSizeType;
}
