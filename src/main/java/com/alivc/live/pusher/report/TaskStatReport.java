/*
 * Builds a map of a task's id, status and error code for reporting. Like PushResultReport, it
 * declares a final event type but no event name.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class TaskStatReport {

    public static final AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;

    public static Map<String,String> toMap(TaskStatInfo info) {

        // The key taskid differs from the field name taskId. Unset stat and errorCode fields both
        // report "-1".
        Map<String, String> map = new HashMap<>(4);
        map.put("taskid", info.taskId);
        map.put("stat", String.valueOf(info.stat));
        map.put("error_code", String.valueOf(info.errorCode));
        return map;
    }

    public static class TaskStatInfo {
        public String taskId = "";
        public int stat = -1;
        public int errorCode = -1;
    }
}
