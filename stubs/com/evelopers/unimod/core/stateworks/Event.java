package com.evelopers.unimod.core.stateworks;

/**
 * Stand-in for the UniMod runtime, which no registry serves: an event by its name, such as "e1".
 */
public class Event {

    /**
     * Taken by unconditional transitions. Its empty name matches no event of a machine.
     */
    public static final Event NO_EVENT = new Event("");

    private final String name;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
