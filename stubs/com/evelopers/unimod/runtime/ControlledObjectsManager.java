package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

/**
 * Stand-in for the UniMod runtime, which no registry serves: creates the controlled objects; ModelEngine inits it on start and disposes it when the
 * root state machine comes to a final state.
 */
public interface ControlledObjectsManager extends ControlledObjectsMap {

    void init(ModelEngine engine) throws CommonException;

    void dispose();
}
