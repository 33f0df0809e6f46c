// Stand-in for the IM client library: receiver of the library's log lines.
package com.alibaba.dingpaas.mps;

public interface MPSLogHandler {
    void onLog(MPSLogLevel level, String message);
}
