// Stand-in for the IM client library: the server environment type.
package com.alibaba.dingpaas.base;

public enum DPSEnvType {
    ENV_TYPE_ONLINE
}
