package com.evelopers.unimod.runtime;

/**
 * Stand-in for the UniMod runtime, which no registry serves: what QueuedHandler and StrictHandler share, an event manager that ModelEngine starts
 * and that hands each event to it.
 */
public abstract class AbstractEventHandler implements EventManager {

    protected ModelEngine engine;

    /**
     * Called by ModelEngine.start before the event providers are inited.
     */
    protected void start(ModelEngine engine) {
        this.engine = engine;
    }
}
