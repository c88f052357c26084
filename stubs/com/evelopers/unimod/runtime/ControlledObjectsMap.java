package com.evelopers.unimod.runtime;

/**
 * Stand-in for the UniMod runtime, which no registry serves: the controlled objects by their names, as the event processor sees them.
 */
public interface ControlledObjectsMap {

    ControlledObject getControlledObject(String coName);
}
