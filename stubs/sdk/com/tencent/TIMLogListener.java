// Stand-in for the Tencent IM SDK's TIMLogListener: receives the SDK's log lines.
package com.tencent;

public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
