package com.alivc.live.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Reads RTC push and play URLs:
 * {@code artc://live.example.com/push/<channelId>?sdkAppId=<appId>&userId=<userId>&timestamp=<seconds>&token=<token>}
 * (play URLs have {@code play} and the remote user's id).
 */
public class PlayUrlUtils {

    /** Key of the channel id, the URL path's last segment, in the map of parseUrlParams. */
    private static final String CHANNEL_ID = "channelId";

    /** 频道与用户ID: 1 to 64 letters, digits, '_' or '-'. */
    private static final Pattern VALID_ID = Pattern.compile("[A-Za-z0-9_-]{1,64}");

    /**
     * 解析URL参数
     *
     * @param url the URL
     * @return the decoded query parameters, and the channel id from the path; empty for a null URL
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty URL gives an empty map, never null.
        if (TextUtils.isEmpty(url)) return params;

        Uri uri = Uri.parse(url);
        // An opaque URI such as "mailto:x" has no query, and Uri throws
        // UnsupportedOperationException on getQueryParameterNames for it.
        if (!uri.isHierarchical()) return params;

        // A name repeated in the query keeps only its first value, because getQueryParameter
        // returns the first.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        // The path wins over a query parameter of the same name.
        if (null != uri.getLastPathSegment()) {
            params.put(CHANNEL_ID, uri.getLastPathSegment());
        }
        return params;
    }

    /**
     * @param params the map of {@link #parseUrlParams(String)}
     * @return the channel id, or null
     */
    public static String getChannelId(HashMap<String, String> params) {
        // A null map gives null rather than throwing.
        return null == params ? null : params.get(CHANNEL_ID);
    }

    /**
     * 参数检查
     *
     * @return true if the ids, the app id and the token are non-empty and the timestamp is above 0
     */
    public static boolean checkUrlParams(String channelId, String userId, String appId, String token, long timestamp) {
        // Only emptiness is checked here. The allowed characters are checked by isValidId.
        return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(token) && timestamp > 0;
    }

    /**
     * @return the number, or 0 for a missing or bad one
     */
    public static long parseTimestamp(String timestamp) {
        try {
            // A null string also throws NumberFormatException and so gives 0, as do "1.5" and
            // values above Long.MAX_VALUE. A 0 then fails checkUrlParams.
            return Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return true for 1 to 64 letters, digits, '_' or '-'
     */
    public static boolean isValidId(String id) {
        // matches() needs the whole id to fit, so 65 characters or an id holding a space fails.
        return null != id && VALID_ID.matcher(id).matches();
    }

    /**
     * @return the MD5 of the UTF-8 text, in lowercase hex
     */
    public static String hashString(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x keeps the leading zero and prints a negative byte unsigned. So 0x0a gives
                // "0a", -1 gives "ff", and the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
