// Stand-in for the Tencent IM SDK's TIMElemType: the kinds of message element used here.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Custom, GroupSystem
}
