package com.alivc.live.player.annotations;

/**
 * 渲染模式 of the played video in its view.
 */
public enum AlivcLivePlayRenderMode {
    /**
     * 自动: the renderer chooses.
     */
    AUTO,
    /**
     * 填充: the view is filled, keeping the aspect ratio and cropping.
     */
    FILL
}
