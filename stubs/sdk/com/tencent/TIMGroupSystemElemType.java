// Stand-in for the Tencent IM SDK's TIMGroupSystemElemType: kinds of group system notice.
package com.tencent;

public enum TIMGroupSystemElemType {
    INVALID,
    TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE,
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE,
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE,
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
