// Stand-in for the RTC engine SDK's mix transcoding parameters (com.alivc.rtc.AliRtcLiveTranscodingMixParam).
package com.alivc.rtc;

import java.util.ArrayList;

public class AliRtcLiveTranscodingMixParam {
    public AliRtcEngine.AliRtcLiveTranscodingTaskProfile taskProfile;
    public AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode mediaProcessMode;
    public AliRtcLiveTranscodingEncodeParam encodeParam;
    /** RGB of the canvas. */
    public int backgroundColor;
    public AliRtcEngine.AliRtcLiveTranscodingCropMode cropMode;
    public ArrayList<TranscodingUser> users;
}
