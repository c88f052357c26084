package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Stand-in for the UniMod runtime, which no registry serves: takes the events that providers and actions send.
 */
public interface EventManager {

    void handle(Event event, StateMachineContext context);
}
