/*
 * Pairs each supported sample rate with its value in Hz; AUDIO_SAMPLE_RATE_48000 returns 48000
 * from getAudioSampleRate.
 */
package com.alivc.live.pusher;

/**
 * 音频采样率
 */
public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_44100(44100),
    AUDIO_SAMPLE_RATE_48000(48000);

    private final int sampleRate;

    AlivcAudioSampleRateEnum(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * @return Hz
     */
    public int getAudioSampleRate() {
        return sampleRate;
    }
}
