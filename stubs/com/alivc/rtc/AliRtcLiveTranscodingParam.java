// Stand-in for the RTC engine SDK's transcoding task parameters (com.alivc.rtc.AliRtcLiveTranscodingParam).
package com.alivc.rtc;

public class AliRtcLiveTranscodingParam {
    public AliRtcEngine.AliRtcLiveTranscodingMixMode mixMode;
    /** Used in single-stream mode. */
    public AliRtcLiveTranscodingSingleParam singleParam;
    /** Used in mix mode. */
    public AliRtcLiveTranscodingMixParam mixParam;
}
