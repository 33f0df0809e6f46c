/*
 * Maps each camera choice to Android's Camera.CameraInfo facing constant; AlivcLivePushConfig
 * keeps only that int, taken through getCameraId.
 */
package com.alivc.live.pusher;

import android.hardware.Camera;

/**
 * 摄像头类型
 */
public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    CAMERA_TYPE_FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

    private final int cameraId;

    AlivcLivePushCameraTypeEnum(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * @return the Android camera facing
     */
    public int getCameraId() {
        return cameraId;
    }
}
