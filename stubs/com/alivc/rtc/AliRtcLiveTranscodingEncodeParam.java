// Stand-in for the RTC engine SDK's transcoding encoder parameters (com.alivc.rtc.AliRtcLiveTranscodingEncodeParam).
package com.alivc.rtc;

public class AliRtcLiveTranscodingEncodeParam {
    public int videoWidth;
    public int videoHeight;
    public int videoFramerate;
    /** kbps */
    public int videoBitrate;
    /** frames */
    public int videoGop;
    public AliRtcEngine.AliRtcLiveTranscodingVideoCodec videoCodec;
    public AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate audioSamplerate;
    /** kbps */
    public int audioBitrate;
    public int audioChannels;
}
