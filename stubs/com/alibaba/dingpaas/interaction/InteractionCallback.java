// Stand-in for the IM client library: answer of an InteractionManager call.
package com.alibaba.dingpaas.interaction;

import com.alibaba.dingpaas.base.DPSError;

public interface InteractionCallback<T> {
    void onSuccess(T rsp);

    void onFailure(DPSError error);
}
