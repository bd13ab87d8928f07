// Stand-in for the Tencent QAL SDK's QalService: holds the app context (set by TIMManager.init).
package com.tencent.qalsdk.service;

import android.content.Context;

public class QalService {
    public static Context context;
}
