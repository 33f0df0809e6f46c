// Stand-in for the IM client library: listener of an auth service's connection events.
package com.alibaba.dingpaas.base;

public interface DPSAuthListener {
    void onConnectionStatusChanged(DPSConnectionStatus status);

    void onKickout(String reason);

    void onAuthFailed(DPSError error);
}
