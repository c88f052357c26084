package com.evelopers.unimod.runtime.context;

/**
 * Stand-in for the UniMod runtime, which no registry serves: a context with its own, at first empty, parameters.
 */
public class StateMachineContextImpl implements StateMachineContext {

    private final ApplicationContext applicationContext = new ApplicationContext();

    private StateMachineContextImpl() {
    }

    public static StateMachineContext create() {
        return new StateMachineContextImpl();
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
