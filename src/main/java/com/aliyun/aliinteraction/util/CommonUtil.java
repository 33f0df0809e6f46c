package com.aliyun.aliinteraction.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.aliinteraction.base.AppContext;

import java.util.UUID;

public class CommonUtil {

    private static final String PREFS_NAME = "aliinteraction";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * this install.
     */
    public static synchronized String getDeviceId() {
        // synchronized stops two first calls from creating different ids; apply() writes
        // asynchronously, but the in-memory preferences hold the value at once.
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
