package com.evelopers.unimod.runtime;

/**
 * Stand-in for the UniMod runtime, which no registry serves: marks an object whose z-actions a state machine calls.
 */
public interface ControlledObject {
}
