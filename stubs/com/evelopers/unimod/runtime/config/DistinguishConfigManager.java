package com.evelopers.unimod.runtime.config;

import com.evelopers.unimod.runtime.StateMachineConfig;
import com.evelopers.unimod.runtime.StateMachineConfigManager;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the UniMod runtime, which no registry serves: keeps one config for each state machine context.
 */
public class DistinguishConfigManager implements StateMachineConfigManager {

    private final Map<StateMachineContext, StateMachineConfig> configs =
            new ConcurrentHashMap<StateMachineContext, StateMachineConfig>();

    public StateMachineConfig load(StateMachineContext context) {
        return configs.get(context);
    }

    public void store(StateMachineContext context, StateMachineConfig config) {
        configs.put(context, config);
    }
}
