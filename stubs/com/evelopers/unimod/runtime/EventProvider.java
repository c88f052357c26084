package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

/**
 * Stand-in for the UniMod runtime, which no registry serves: a source of events, started once the engine can handle them.
 */
public interface EventProvider {

    void init(ModelEngine engine) throws CommonException;

    void dispose();
}
