// Stand-in for the Tencent IM SDK's TIMOfflinePushListener (no offline push in process).
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
