// Stand-in for the IM client library: the engine type.
package com.alibaba.dingpaas.mps;

public enum MpsEngineType {
    MPS_ENGINE_TYPE_DPS
}
