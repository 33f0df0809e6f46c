package com.alivc.live.pusher;

/**
 * 音频场景
 */
public enum AlivcAudioSceneModeEnum {
    /** 默认场景, tuned for speech and media */
    AUDIO_SCENE_DEFAULT_MODE,
    /** 音乐场景 */
    AUDIO_SCENE_MUSIC_MODE
}
