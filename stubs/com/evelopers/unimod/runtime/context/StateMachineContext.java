package com.evelopers.unimod.runtime.context;

/**
 * Stand-in for the UniMod runtime, which no registry serves: what the actions of one run share.
 */
public interface StateMachineContext {

    ApplicationContext getApplicationContext();
}
