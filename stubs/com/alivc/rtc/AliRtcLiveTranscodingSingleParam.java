// Stand-in for the RTC engine SDK's single-stream transcoding parameters (com.alivc.rtc.AliRtcLiveTranscodingSingleParam).
package com.alivc.rtc;

public class AliRtcLiveTranscodingSingleParam {
    public String userId;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType;
}
