/*
 * Always selects the online service environment; no other type is returned.
 */
package com.aliyun.aliinteraction;

import com.alibaba.dingpaas.base.DPSEnvType;

/**
 * 服务环境
 */
public class EnvSwitch {

    public static DPSEnvType getDPSEnvType() {
        return DPSEnvType.ENV_TYPE_ONLINE;
    }
}
