// Stand-in for the IM client library: the token an app hands to the auth service.
package com.alibaba.dingpaas.base;

public class DPSAuthToken {
    public String accessToken;
    public String refreshToken;
}
