/*
 * Holds the device id and the token source the engine calls when it needs a token, with a toString
 * that prints both fields.
 */
package com.aliyun.aliinteraction;

/**
 * 引擎配置
 */
public class EngineConfig {

    /**
     * 设备ID
     */
    public String deviceId;

    /**
     * 获取token的接口，引擎需要token时调用
     */
    public TokenAccessor tokenAccessor;

    @Override
    public String toString() {
        return "EngineConfig{" +
                "deviceId='" + deviceId + '\'' +
                ", tokenAccessor=" + tokenAccessor +
                '}';
    }
}
