package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Stand-in for the UniMod runtime, which no registry serves: told of each step the event processor reports, one method for each of its fire calls.
 */
public interface EventProcessorListener {

    void comeToState(StateMachineContext context, StateMachinePath path, String state);

    void transitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event,
                             String transition);

    void transitionFound(StateMachineContext context, StateMachinePath path, String state, Event event,
                         String transition);

    void beforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition,
                                     String outputAction);

    void afterOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition,
                                    String outputAction);
}
