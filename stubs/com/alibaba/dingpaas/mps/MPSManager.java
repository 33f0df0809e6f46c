// Stand-in for the IM client library: one user's manager on one engine.
package com.alibaba.dingpaas.mps;

import com.alibaba.dingpaas.base.DPSAuthService;

public class MPSManager {
    private final DPSAuthService authService;

    MPSManager(DPSAuthService authService) {
        this.authService = authService;
    }

    public DPSAuthService getAuthService() {
        return authService;
    }
}
