// Stand-in for the IM client library: the room module, one per user in the process.
package com.alibaba.dingpaas.room;

import com.alibaba.dingpaas.mps.MPSModuleInfo;

import java.util.HashMap;
import java.util.Map;

public class RoomModule {
    private static final MPSModuleInfo MODULE_INFO = new MPSModuleInfo() {
        @Override
        public String toString() {
            return "room";
        }
    };
    private static final Map<String, RoomModule> MODULES = new HashMap<>();

    private final RoomExtInterface extInterface;

    private RoomModule(String userId) {
        extInterface = new RoomExtInterface(userId);
    }

    public static MPSModuleInfo getModuleInfo() {
        return MODULE_INFO;
    }

    public static synchronized RoomModule getModule(String userId) {
        RoomModule module = MODULES.get(userId);
        if (module == null) {
            module = new RoomModule(userId);
            MODULES.put(userId, module);
        }
        return module;
    }

    public RoomExtInterface getExtInterface() {
        return extInterface;
    }
}
