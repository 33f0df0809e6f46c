/*
 * Callbacks a player sends to the listener given to setPlayInfoListener: start, stop, errors,
 * network quality, statistics and SEI data.
 */
package com.alivc.live.player;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.player.annotations.AlivcLivePlayError;

/**
 * 拉流回调
 */
public interface AlivcLivePlayInfoListener {
    void onPlayStarted();

    void onPlayStopped();

    void onError(AlivcLivePlayError error, String message);

    void onNetworkQualityChanged(AlivcLiveNetworkQuality quality);

    /**
     * statsInfo holds one remote user's numbers.
     */
    void onPlayerStatistics(AlivcLivePlayerStatsInfo statsInfo);

    /**
     * @param payloadType SEI payload type
     * @param data SEI payload
     */
    void onReceiveSEIMessage(int payloadType, byte[] data);
}
