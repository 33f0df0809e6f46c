// Stand-in for the IM client library: why the auth service asks for a token.
package com.alibaba.dingpaas.base;

public enum DPSAuthTokenExpiredReason {
    NO_LOCAL_TOKEN,
    LOCAL_TOKEN_EXPIRED,
    UID_TOKEN_NOT_MATCH
}
