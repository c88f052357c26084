package com.evelopers.unimod.runtime;

/**
 * Stand-in for the UniMod runtime, which no registry serves: the state machines of a model, as the generated event processor describes them.
 */
public interface ModelStructure {

    StateMachinePath getRootPath() throws EventProcessorException;

    StateMachineConfigManager getConfigManager(String stateMachine) throws EventProcessorException;

    StateMachineConfig getTopConfig(String stateMachine) throws EventProcessorException;

    boolean isFinal(String stateMachine, StateMachineConfig config) throws EventProcessorException;
}
