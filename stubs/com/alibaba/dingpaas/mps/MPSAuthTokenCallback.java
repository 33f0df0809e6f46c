// Stand-in for the IM client library: the app's token source, asked by the auth service.
package com.alibaba.dingpaas.mps;

import com.alibaba.dingpaas.base.DPSAuthTokenExpiredReason;
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback;

public interface MPSAuthTokenCallback {
    void onCallback(String userId, DPSAuthTokenGotCallback callback, DPSAuthTokenExpiredReason reason);
}
