// Stand-in for the Tencent QAL SDK's connection service (sdk.e); o() is its background action.
package com.tencent.qalsdk.sdk;

public class e {
    private static final e instance = new e();

    public static e b() {
        return instance;
    }

    /** Background action: nothing to do without a network connection. */
    public void o() {
    }
}
