package com.evelopers.unimod.runtime.logger;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventProcessorListener;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import org.apache.commons.logging.Log;

/**
 * Stand-in for the UniMod runtime, which no registry serves: writes each step of the event processor as one info line.
 */
public class SimpleLogger implements EventProcessorListener {

    private final Log log;

    public SimpleLogger(Log log) {
        this.log = log;
    }

    public void comeToState(StateMachineContext context, StateMachinePath path, String state) {
        log.info("[" + path.getStateMachine() + "] come to state [" + state + "]");
    }

    public void transitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event,
                                    String transition) {
        log.info("[" + path.getStateMachine() + "] in state [" + state + "] on event [" + event.getName()
                + "] try transition [" + transition + "]");
    }

    public void transitionFound(StateMachineContext context, StateMachinePath path, String state, Event event,
                                String transition) {
        log.info("[" + path.getStateMachine() + "] in state [" + state + "] on event [" + event.getName()
                + "] take transition [" + transition + "]");
    }

    public void beforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition,
                                            String outputAction) {
        log.info("[" + path.getStateMachine() + "] on transition [" + transition + "] start action ["
                + outputAction + "]");
    }

    public void afterOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition,
                                           String outputAction) {
        log.info("[" + path.getStateMachine() + "] on transition [" + transition + "] end action ["
                + outputAction + "]");
    }
}
