package com.evelopers.unimod.debug.protocol;

import com.evelopers.unimod.runtime.StateMachinePath;

/**
 * Stand-in for the UniMod runtime, which no registry serves: turns an event processor notice into one text line for a debugger client.
 */
public class JavaSpecificMessageCoder {

    /**
     * The notice, the state machine, then the values, separated by spaces, such as
     * "comeToState A1 s2".
     */
    public String encode(String notice, StateMachinePath path, String... values) {
        return notice + " " + path.getStateMachine() + " " + String.join(" ", values);
    }
}
