// Stand-in for the Tencent QAL SDK's settings holder (sdk.ac); b_4 gates the background action.
package com.tencent.qalsdk.sdk;

public class ac {
    private static final ac instance = new ac();

    // The stand-in has no connection to close when the app goes to the background.
    public boolean b_4 = false;

    public static ac a() {
        return instance;
    }
}
