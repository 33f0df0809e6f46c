/*
 * Holds push settings and their defaults, with setters that store each value as given and check no
 * range and no setting against another. Most settings keep their own type. Preview orientation and
 * camera are stored as the int their enums yield, so those getters return ints while their setters
 * take enums. Width and height are not stored: each call looks them up from the current
 * resolution, so they follow any later setResolution.
 */
package com.alivc.live.pusher;

/**
 * 推流配置. Bitrates are in kbps, the GOP in seconds.
 */
public class AlivcLivePushConfig {
    /**
     * Until changed, getWidth and getHeight report the 540P size.
     */
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private int fps = 20;
    /**
     * Target 1400 kbps and minimum 600 kbps; no setter keeps the minimum below the target.
     */
    private int targetVideoBitrate = 1400;
    private int minVideoBitrate = 600;
    /**
     * At the default 20 fps and a 2-second GOP, a key frame comes every 20 * 2 = 40 frames.
     */
    private int videoEncodeGop = 2;
    private AlivcEncodeModeEnum videoEncodeMode = AlivcEncodeModeEnum.Encode_MODE_HARD;
    private AlivcEncodeType videoEncodeType = AlivcEncodeType.Encode_TYPE_H264;
    private boolean pushMirror = false;
    /**
     * Kept as the int from getOrientation, the same form setPreviewOrientation stores.
     */
    private int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
    /**
     * The front camera by default, kept as its facing int.
     */
    private int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();

    /**
     * Default audio is 48000 Hz, two channels, at 64 kbps.
     */
    private AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    private int audioBitRate = 64;
    private int audioChannels = 2;
    private AlivcAudioSceneModeEnum audioSceneMode = AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE;

    /**
     * audioOnly and videoOnly are separate flags that both start false; setting one does not clear
     * the other.
     */
    private boolean audioOnly = false;
    private boolean videoOnly = false;
    private boolean externMainStream = false;
    private boolean enableBitrateControl = true;
    private boolean enableAutoResolution = false;
    private AlivcLivePushMonitorLevel monitorLevel = AlivcLivePushMonitorLevel.ALL;

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    /**
     * @return the width of the resolution
     */
    public int getWidth() {
        // Looked up through AlivcResolutionEnum on every call, never cached.
        return AlivcResolutionEnum.GetResolutionWidth(resolution);
    }

    /**
     * @return the height of the resolution
     */
    public int getHeight() {
        return AlivcResolutionEnum.GetResolutionHeight(resolution);
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getTargetVideoBitrate() {
        return targetVideoBitrate;
    }

    public void setTargetVideoBitrate(int targetVideoBitrate) {
        this.targetVideoBitrate = targetVideoBitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    /**
     * @return seconds between key frames
     */
    public int getVideoEncodeGop() {
        return videoEncodeGop;
    }

    public void setVideoEncodeGop(int videoEncodeGop) {
        this.videoEncodeGop = videoEncodeGop;
    }

    public AlivcEncodeModeEnum getVideoEncodeMode() {
        return videoEncodeMode;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public AlivcEncodeType getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setVideoEncodeType(AlivcEncodeType videoEncodeType) {
        this.videoEncodeType = videoEncodeType;
    }

    public boolean isPushMirror() {
        return pushMirror;
    }

    public void setPushMirror(boolean pushMirror) {
        this.pushMirror = pushMirror;
    }

    /**
     * @return {@link AlivcPreviewOrientationEnum#getOrientation()} of the orientation set
     */
    public int getPreviewOrientation() {
        return previewOrientation;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        // Only the int is kept, and a null orientation throws NullPointerException here.
        this.previewOrientation = orientation.getOrientation();
    }

    /**
     * @return {@link AlivcLivePushCameraTypeEnum#getCameraId()} of the camera
     */
    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        // Only the facing int is kept, and a null camera type throws NullPointerException here.
        this.cameraType = cameraType.getCameraId();
    }

    public AlivcAudioSampleRateEnum getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(AlivcAudioSampleRateEnum audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public AlivcAudioSceneModeEnum getAudioSceneMode() {
        return audioSceneMode;
    }

    public void setAudioSceneMode(AlivcAudioSceneModeEnum audioSceneMode) {
        this.audioSceneMode = audioSceneMode;
    }

    /**
     * @return true: push audio only, no camera video
     */
    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /**
     * @return true: push video only, no audio
     */
    public boolean isVideoOnly() {
        return videoOnly;
    }

    public void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    /**
     * @return true: the app feeds audio and video itself instead of the microphone and camera
     */
    public boolean isExternMainStream() {
        return externMainStream;
    }

    public void setExternMainStream(boolean externMainStream) {
        this.externMainStream = externMainStream;
    }

    /**
     * @return true: the engine may lower the bitrate when the network is poor
     */
    public boolean isEnableBitrateControl() {
        return enableBitrateControl;
    }

    public void setEnableBitrateControl(boolean enableBitrateControl) {
        this.enableBitrateControl = enableBitrateControl;
    }

    /**
     * @return true: the engine may lower the resolution when the network is poor
     */
    public boolean isEnableAutoResolution() {
        return enableAutoResolution;
    }

    public void setEnableAutoResolution(boolean enableAutoResolution) {
        this.enableAutoResolution = enableAutoResolution;
    }

    public AlivcLivePushMonitorLevel getMonitorLevel() {
        return monitorLevel;
    }

    public void setMonitorLevel(AlivcLivePushMonitorLevel monitorLevel) {
        this.monitorLevel = monitorLevel;
    }
}
