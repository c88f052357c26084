package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

/**
 * Stand-in for the UniMod runtime, which no registry serves: inits the event providers last on start and disposes them when the root state machine
 * comes to a final state.
 */
public interface EventProvidersManager {

    void init(ModelEngine engine) throws CommonException;

    void dispose();
}
