package com.alivc.live.player.annotations;

/**
 * 拉流错误
 */
public enum AlivcLivePlayError {
    /**
     * 流已停止: the remote user left the channel.
     */
    AlivcLivePlayErrorStreamStopped
}
