package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Stand-in for the UniMod runtime, which no registry serves: handles each event at once, in the caller's thread.
 */
public class StrictHandler extends AbstractEventHandler {

    public void handle(Event event, StateMachineContext context) {
        engine.process(event, context);
    }
}
