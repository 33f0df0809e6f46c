package com.aliyun.aliinteraction.base;

import android.content.Context;

/**
 * 全局Context
 */
public class AppContext {

    /**
     * Nothing in the app sets the context, so it is found from the running application itself.
     */
    public static Context getContext() {
        try {
            // ActivityThread is not public API, so it is reached by reflection; any reflective
            // failure is rethrown as IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
