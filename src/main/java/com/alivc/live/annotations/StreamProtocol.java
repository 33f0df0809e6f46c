package com.alivc.live.annotations;

/**
 * 推拉流协议, each with the prefix that its URLs start with.
 */
public enum StreamProtocol {
    AlivcLiveStreamRtmp("rtmp://"),
    AlivcLiveStreamRtc("artc://");

    private final String prefix;

    StreamProtocol(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return the URL prefix: the scheme and "://"
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @return the scheme with its "://", ready to be followed by a host; the same as {@link #getPrefix()}
     */
    public String getScheme() {
        return prefix;
    }
}
