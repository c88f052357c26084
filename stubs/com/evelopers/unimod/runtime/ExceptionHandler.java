package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.SystemException;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Stand-in for the UniMod runtime, which no registry serves: told of each failure while an event is processed.
 */
public interface ExceptionHandler {

    void handleException(StateMachineContext context, SystemException e);
}
