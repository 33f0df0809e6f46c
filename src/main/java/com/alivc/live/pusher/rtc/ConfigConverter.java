/*
 * Maps four push and play settings onto the RTC engine's enum types, each with a single equality
 * test. The one named value maps to its engine counterpart, and anything else, null included,
 * falls to the other engine value.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.player.annotations.AlivcLivePlayRotationMode;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcLiveTranscodingCropModeEnum;
import com.alivc.rtc.AliRtcEngine;

/**
 * Turns push and play settings into the RTC engine's types. Each takes the default of the
 * engine's type for a null setting.
 */
public class ConfigConverter {

    public static AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate toRtcAudioSampleRate(AlivcAudioSampleRateEnum sampleRate) {
        // Only AUDIO_SAMPLE_RATE_44100 yields the engine's 44100 value; every other rate, and
        // null, yields 48000, so no other rate is passed through as it is.
        return sampleRate == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100 ?
                AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscodingAudioSampleRate_44100 :
                AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscodingAudioSampleRate_48000;
    }

    public static AliRtcEngine.AliRtcLiveTranscodingCropMode toRtcCropMode(AlivcLiveTranscodingCropModeEnum cropMode) {
        // FILL maps to the engine's FILL; CROP and null both map to CROP.
        return cropMode == AlivcLiveTranscodingCropModeEnum.FILL ?
                AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingFILL :
                AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCROP;
    }

    public static AliRtcEngine.AliRtcRotationMode toRtcRotationMode(AlivcLivePlayRotationMode rotationMode) {
        // Only ROTATION_90 is carried over; any other rotation value, and null, gives the engine's
        // rotation 0.
        return rotationMode == AlivcLivePlayRotationMode.ROTATION_90 ?
                AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90 :
                AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
    }

    public static AliRtcEngine.AliRtcRenderMode toRtcRenderMode(AlivcLivePlayRenderMode renderMode) {
        // FILL gives the engine's fill mode; every other render mode, and null, gives auto.
        return renderMode == AlivcLivePlayRenderMode.FILL ?
                AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill :
                AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
    }
}
