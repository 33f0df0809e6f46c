package com.alivc.live.player;

import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.player.annotations.AlivcLivePlayRotationMode;

/**
 * 拉流配置
 */
public class AlivcLivePlayConfig {
    /**
     * 是否全屏播放; a view that is not full screen is drawn over the others.
     */
    public boolean isFullScreen = false;
    /**
     * 是否镜像
     */
    public boolean isMirror = false;
    /**
     * 渲染模式
     */
    public AlivcLivePlayRenderMode renderMode = AlivcLivePlayRenderMode.AUTO;
    /**
     * 旋转角度
     */
    public AlivcLivePlayRotationMode rotationMode = AlivcLivePlayRotationMode.ROTATION_0;
}
