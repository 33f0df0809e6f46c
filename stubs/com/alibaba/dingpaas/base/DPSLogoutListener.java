// Stand-in for the IM client library: answer of DPSAuthService.logout.
package com.alibaba.dingpaas.base;

public interface DPSLogoutListener {
    void onSuccess();

    void onFailure(DPSError error);
}
