// Stand-in for the RTC engine SDK's mix layout entry (com.alivc.rtc.TranscodingUser).
package com.alivc.rtc;

public class TranscodingUser {
    public String mUserId;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType;
    public int x;
    public int y;
    public int width;
    public int height;
    public int zOrder;
}
