// Stand-in for the IM client library: answer of MPSEngine.createMPSManager.
package com.alibaba.dingpaas.mps;

import com.alibaba.dingpaas.base.DPSError;

public interface MPSManagerCreateListener {
    void onSuccess(MPSManager manager);

    void onFailure(DPSError error);
}
