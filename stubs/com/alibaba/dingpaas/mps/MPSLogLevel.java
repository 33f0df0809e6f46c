// Stand-in for the IM client library: log levels, lowest first.
package com.alibaba.dingpaas.mps;

public enum MPSLogLevel {
    MPS_LOG_LEVEL_DEBUG,
    MPS_LOG_LEVEL_INFO,
    MPS_LOG_LEVEL_WARNING,
    MPS_LOG_LEVEL_ERROR
}
