/*
 * Starts the model. On init it fetches the controlled objects o1, o2 and o3, builds the shared
 * state-machine context and registers it with Config. It then shows the form and fires e0. The
 * other constants are user events sent from the form and the panel.
 */
package ru.ifmo.parking;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventManager;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

public class ParkingEventProvider implements EventProvider {

    public static final String E0 = "e0";
    public static final String E1 = "e1";
    public static final String E2 = "e2";
    public static final String E3 = "e3";
    public static final String E4 = "e4";

    @Override
    public void dispose() {
        // Do nothing
    }

    @Override
    public void init(ModelEngine engine) throws CommonException {
        EventManager eventManager = engine.getEventManager();

        // The casts assume o1, o2 and o3 are bound to Elevator, ParkingForm and Parking; any other
        // binding throws ClassCastException.
        Elevator elevator = (Elevator) engine.getControlledObjectsManager().getControlledObject("o1");
        ParkingForm form = (ParkingForm) engine.getControlledObjectsManager().getControlledObject("o2");
        Parking parking = (Parking) engine.getControlledObjectsManager().getControlledObject("o3");
        // State machines
        StateMachineContext context = StateMachineContextImpl.create();
        Config.getInstance().setStateMachineContext(context);
        Config.getInstance().putObjectsToContext(context, eventManager, parking, form, elevator);

        form.init();
        // An interruption of the one-second pause is ignored, and startup goes on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        form.repaint();

        eventManager.handle(new Event(E0), context);
    }
}
