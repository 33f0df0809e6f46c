// Stand-in for the RTC engine SDK's join credentials (com.alivc.rtc.AliRtcAuthInfo).
package com.alivc.rtc;

import java.util.Arrays;

public class AliRtcAuthInfo {
    public String appId;
    public String channelId;
    public String userId;
    public String token;
    public long timestamp;
    public String[] gslb;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    /** Leaves the token out of logs. */
    @Override
    public String toString() {
        return "AliRtcAuthInfo{appId=" + appId + ", channelId=" + channelId + ", userId=" + userId +
                ", timestamp=" + timestamp + ", gslb=" + Arrays.toString(gslb) + "}";
    }
}
