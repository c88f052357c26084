package com.evelopers.unimod.runtime;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the UniMod runtime, which no registry serves: queues each event, and one daemon worker hands them to the engine in order, so an
 * event that an action sends is handled after the current one ends. The worker ends once the root
 * state machine comes to a final state.
 */
public class QueuedHandler extends AbstractEventHandler {

    private record Queued(Event event, StateMachineContext context) {
    }

    private final BlockingQueue<Queued> queue = new LinkedBlockingQueue<Queued>();

    public void handle(Event event, StateMachineContext context) {
        queue.add(new Queued(event, context));
    }

    @Override
    protected void start(ModelEngine engine) {
        super.start(engine);
        Thread worker = new Thread(() -> {
            try {
                Queued next;
                do {
                    next = queue.take();
                } while (!engine.process(next.event(), next.context()));
            } catch (InterruptedException e) {
                // Interrupted: the worker ends
            }
        }, "QueuedHandler");
        worker.setDaemon(true);
        worker.start();
    }
}
