package com.evelopers.unimod.runtime;

import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Stand-in for the UniMod runtime, which no registry serves: keeps a state machine's config between events.
 */
public interface StateMachineConfigManager {

    /**
     * Null until a config is stored for the context.
     */
    StateMachineConfig load(StateMachineContext context);

    void store(StateMachineContext context, StateMachineConfig config);
}
