// Stand-in for the IM client library: answer of MPSEngine.start.
package com.alibaba.dingpaas.mps;

import com.alibaba.dingpaas.base.DPSError;

public interface MPSEngineStartListener {
    void onSuccess();

    void onFailure(DPSError error);
}
