// Stand-in for the IM client library: the interaction module, one per user in the process.
package com.alibaba.dingpaas.interaction;

import com.alibaba.dingpaas.mps.MPSModuleInfo;

import java.util.HashMap;
import java.util.Map;

public class InteractionModule {
    private static final MPSModuleInfo MODULE_INFO = new MPSModuleInfo() {
        @Override
        public String toString() {
            return "interaction";
        }
    };
    private static final Map<String, InteractionModule> MODULES = new HashMap<>();

    private final InteractionManager manager;

    private InteractionModule(String userId) {
        manager = new InteractionManager(userId);
    }

    public static MPSModuleInfo getModuleInfo() {
        return MODULE_INFO;
    }

    public static synchronized InteractionModule getModule(String userId) {
        InteractionModule module = MODULES.get(userId);
        if (module == null) {
            module = new InteractionModule(userId);
            MODULES.put(userId, module);
        }
        return module;
    }

    public InteractionManager getInteractionManager() {
        return manager;
    }
}
