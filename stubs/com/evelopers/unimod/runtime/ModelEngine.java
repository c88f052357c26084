package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Stand-in for the UniMod runtime, which no registry serves: joins the event handler, the event processor, the controlled objects and the event
 * providers of one model.
 */
public class ModelEngine {

    private final AbstractEventHandler handler;
    private final AbstractEventProcessor eventProcessor;
    private final ControlledObjectsManager controlledObjectsManager;
    private final EventProvidersManager eventProvidersManager;

    private ModelEngine(AbstractEventHandler handler, AbstractEventProcessor eventProcessor,
                        ControlledObjectsManager controlledObjectsManager,
                        EventProvidersManager eventProvidersManager) {
        this.handler = handler;
        this.eventProcessor = eventProcessor;
        this.controlledObjectsManager = controlledObjectsManager;
        this.eventProvidersManager = eventProvidersManager;
    }

    public static ModelEngine createStandAlone(AbstractEventHandler handler, AbstractEventProcessor eventProcessor,
                                               ControlledObjectsManager controlledObjectsManager,
                                               EventProvidersManager eventProvidersManager) {
        return new ModelEngine(handler, eventProcessor, controlledObjectsManager, eventProvidersManager);
    }

    public EventManager getEventManager() {
        return handler;
    }

    public AbstractEventProcessor getEventProcessor() {
        return eventProcessor;
    }

    public ControlledObjectsManager getControlledObjectsManager() {
        return controlledObjectsManager;
    }

    /**
     * The event providers come last: they may send events as soon as they are inited.
     */
    public void start() throws CommonException {
        eventProcessor.setControlledObjectsMap(controlledObjectsManager);
        controlledObjectsManager.init(this);
        handler.start(this);
        eventProvidersManager.init(this);
    }

    /**
     * Processes one event; once the root state machine is final, disposes the event providers and
     * the controlled objects.
     *
     * @return whether the engine is disposed
     */
    boolean process(Event event, StateMachineContext context) {
        if (!eventProcessor.process(event, context)) {
            return false;
        }
        eventProvidersManager.dispose();
        controlledObjectsManager.dispose();
        return true;
    }
}
