package com.aliyun.aliinteraction;

import android.text.TextUtils;
import android.util.Pair;

/**
 * 解析应用服务端下发的accessToken
 */
public class TokenParser {

    /**
     * The access token carries the IM token and the long-link address as
     * {@code <token>@<address>}, split at the first '@'.
     *
     * @return first: the IM token; second: the long-link address
     * @throws IllegalArgumentException when either part is missing
     */
    public static Pair<String, String> parseTokenAndUrl(String accessToken) {
        // A null token takes index -1 and so throws IllegalArgumentException below, not
        // NullPointerException.
        int index = accessToken == null ? -1 : accessToken.indexOf('@');
        // Example: "abc@host:80" gives ("abc", "host:80") and "a@b@c" gives ("a", "b@c"), while
        // "@host" and "abc@" throw.
        if (index <= 0 || index == accessToken.length() - 1) {
            throw new IllegalArgumentException("invalid access token: " + accessToken);
        }
        return new Pair<>(accessToken.substring(0, index), accessToken.substring(index + 1));
    }
}
