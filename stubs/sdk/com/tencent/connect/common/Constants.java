// Stand-in for the QQ connect SDK's Constants (the SDK is not served).
package com.tencent.connect.common;

public final class Constants {
    /** Request code of the QQ login activity result. */
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
