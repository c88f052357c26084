package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.SystemException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UniMod runtime, which no registry serves: the base of a generated event processor. It keeps the root state machine's config
 * for each context, runs the generated transitions on each event and tells the listeners and
 * exception handlers.
 */
public abstract class AbstractEventProcessor {

    private final List<EventProcessorListener> listeners = new CopyOnWriteArrayList<EventProcessorListener>();

    private final List<ExceptionHandler> exceptionHandlers = new CopyOnWriteArrayList<ExceptionHandler>();

    private ControlledObjectsMap controlledObjectsMap;

    public abstract ModelStructure getModelStructure();

    protected abstract StateMachineConfig process(Event event, StateMachineContext context,
                                                  StateMachinePath path, StateMachineConfig config)
            throws SystemException;

    protected abstract StateMachineConfig transiteToStableState(StateMachineContext context,
                                                                StateMachinePath path, StateMachineConfig config)
            throws SystemException;

    public void setControlledObjectsMap(ControlledObjectsMap controlledObjectsMap) {
        this.controlledObjectsMap = controlledObjectsMap;
    }

    public void addEventProcessorListener(EventProcessorListener listener) {
        listeners.add(listener);
    }

    public void addExceptionHandler(ExceptionHandler handler) {
        exceptionHandlers.add(handler);
    }

    /**
     * Processes the event in the root state machine. The first event of a context finds no config
     * yet and starts from the top config, settled into a stable state. A SystemException goes to the
     * exception handlers and leaves the stored config as it was.
     *
     * @return whether the root state machine is now in a final state
     */
    public boolean process(Event event, StateMachineContext context) {
        try {
            ModelStructure structure = getModelStructure();
            StateMachinePath path = structure.getRootPath();
            String stateMachine = path.getStateMachine();
            StateMachineConfigManager configManager = structure.getConfigManager(stateMachine);
            StateMachineConfig config = configManager.load(context);
            if (config == null) {
                config = transiteToStableState(context, path, structure.getTopConfig(stateMachine));
            }
            config = process(event, context, path, config);
            configManager.store(context, config);
            return structure.isFinal(stateMachine, config);
        } catch (SystemException e) {
            for (ExceptionHandler handler : exceptionHandlers) {
                handler.handleException(context, e);
            }
            return false;
        }
    }

    protected void fireComeToState(StateMachineContext context, StateMachinePath path, String state) {
        listeners.forEach(listener -> listener.comeToState(context, path, state));
    }

    protected void fireTransitionCandidate(StateMachineContext context, StateMachinePath path, String state,
                                           Event event, String transition) {
        listeners.forEach(listener -> listener.transitionCandidate(context, path, state, event, transition));
    }

    protected void fireTransitionFound(StateMachineContext context, StateMachinePath path, String state,
                                       Event event, String transition) {
        listeners.forEach(listener -> listener.transitionFound(context, path, state, event, transition));
    }

    protected void fireBeforeOutputActionExecution(StateMachineContext context, StateMachinePath path,
                                                   String transition, String outputAction) {
        listeners.forEach(listener -> listener.beforeOutputActionExecution(context, path, transition, outputAction));
    }

    protected void fireAfterOutputActionExecution(StateMachineContext context, StateMachinePath path,
                                                  String transition, String outputAction) {
        listeners.forEach(listener -> listener.afterOutputActionExecution(context, path, transition, outputAction));
    }
}
