package com.evelopers.unimod.runtime;

/**
 * Stand-in for the UniMod runtime, which no registry serves: names the state machine an event is processed in.
 */
public class StateMachinePath {

    private final String stateMachine;

    public StateMachinePath(String stateMachine) {
        this.stateMachine = stateMachine;
    }

    public String getStateMachine() {
        return stateMachine;
    }
}
