/*
 * Tests the URL helpers that turn a push URL into checked parameters. parseUrlParams
 * percent-decodes query values, and getChannelId takes the channel from the last path segment
 * while ignoring a channelId query entry. A null URL or an opaque one gives an empty map.
 * checkUrlParams fails on any null or empty string and on a zero timestamp, which is what
 * parseTimestamp returns for null or non-numeric text. isValidId allows letters, digits,
 * underscore and hyphen, from 1 to 64 characters.
 */
package com.alivc.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayUrlUtilsTest {

    @Test
    public void parsesTheDecodedQueryAndTheChannelFromThePathsLastSegment() {
        HashMap<String, String> params = PlayUrlUtils.parseUrlParams(
                "artc://live.example.com/push/room_1?channelId=other&sdkAppId=app&userId=u%2D1&timestamp=17&token=a%2Bb%3D");
        assertEquals("room_1", PlayUrlUtils.getChannelId(params));
        // %2D decodes to "-", %2B to "+", and %3D to "=".
        assertEquals("app u-1 17 a+b=", params.get("sdkAppId") + " " + params.get("userId") + " " + params.get("timestamp") + " " + params.get("token"));
        // With no path segment after the host there is no channel, and getChannelId returns null.
        assertNull(PlayUrlUtils.getChannelId(PlayUrlUtils.parseUrlParams("artc://live.example.com?userId=u")));
        assertTrue(PlayUrlUtils.parseUrlParams(null).isEmpty());
        // An opaque URI has no parseable query, so nothing is returned.
        assertTrue(PlayUrlUtils.parseUrlParams("artc:opaque").isEmpty());
    }

    @Test
    public void checksEveryParamTheTimestampAndTheIds() {
        assertTrue(PlayUrlUtils.checkUrlParams("c", "u", "a", "t", 1));
        // Each row blanks one of the four strings in turn, with either an empty string or null.
        for (String[] p : new String[][] {{"", "u", "a", "t"}, {"c", null, "a", "t"}, {"c", "u", "", "t"}, {"c", "u", "a", null}}) {
            assertFalse(PlayUrlUtils.checkUrlParams(p[0], p[1], p[2], p[3], 1));
        }
        // A timestamp of 0 fails on its own, so a timestamp that parseTimestamp could not read
        // also fails the check.
        assertFalse(PlayUrlUtils.checkUrlParams("c", "u", "a", "t", 0));

        assertEquals(17, PlayUrlUtils.parseTimestamp("17"));
        assertEquals(0, PlayUrlUtils.parseTimestamp(null));
        // A trailing non-digit gives 0 rather than the leading 17.
        assertEquals(0, PlayUrlUtils.parseTimestamp("17s"));

        assertTrue(PlayUrlUtils.isValidId("Room_1-a"));
        assertTrue(PlayUrlUtils.isValidId("x".repeat(64)));
        // 64 characters is the upper bound; 65 is rejected.
        assertFalse(PlayUrlUtils.isValidId("x".repeat(65)));
        assertFalse(PlayUrlUtils.isValidId(""));
        assertFalse(PlayUrlUtils.isValidId(null));
        // A space is outside the allowed characters.
        assertFalse(PlayUrlUtils.isValidId("room 1"));

        // hashString returns 32 lower-case hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PlayUrlUtils.hashString("abc"));
    }
}
