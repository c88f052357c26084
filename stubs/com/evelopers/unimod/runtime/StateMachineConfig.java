package com.evelopers.unimod.runtime;

/**
 * Stand-in for the UniMod runtime, which no registry serves: the state a state machine is in.
 */
public class StateMachineConfig {

    private final String activeState;

    public StateMachineConfig(String activeState) {
        this.activeState = activeState;
    }

    public String getActiveState() {
        return activeState;
    }
}
