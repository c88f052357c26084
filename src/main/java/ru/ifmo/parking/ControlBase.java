/*
 * Static helpers that state machine classes in this package use to fetch the shared event manager,
 * parking, form and elevator from a context passed in, using the keys defined in Config. The
 * lookup matches Config's instance methods but does not depend on Config's stored context. An
 * absent object raises IllegalStateException that names the key.
 */
package ru.ifmo.parking;

import com.evelopers.unimod.runtime.EventManager;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Base state machine routines
 *
 */
class ControlBase {

    protected static Object getNotNullObject(StateMachineContext context, String param) {
        Object result = context.getApplicationContext().getParameter(param);
        if (result == null) {
            throw new IllegalStateException("Object '" + param + "' is null");
        }
        return result;
    }

    /**
     * Each typed helper casts the looked-up value, so a wrong type under a key raises
     * ClassCastException.
     */
    protected static EventManager getEventManager(StateMachineContext context) {
        return (EventManager) getNotNullObject(context, Config.EVENT_MANAGER);
    }

    protected static Parking getParking(StateMachineContext context) {
        return (Parking) getNotNullObject(context, Config.PARKING);
    }

    protected static ParkingForm getParkingForm(StateMachineContext context) {
        return (ParkingForm) getNotNullObject(context, Config.PARKING_FORM);
    }

    protected static Elevator getElevator(StateMachineContext context) {
        return (Elevator) getNotNullObject(context, Config.ELEVATOR);
    }
}
