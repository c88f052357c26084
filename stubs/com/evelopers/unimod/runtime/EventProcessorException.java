package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.SystemException;

/**
 * Stand-in for the UniMod runtime, which no registry serves: a state machine or state the event processor does not know.
 */
public class EventProcessorException extends SystemException {

    private static final long serialVersionUID = 1L;

    public EventProcessorException(String message) {
        super(message);
    }
}
