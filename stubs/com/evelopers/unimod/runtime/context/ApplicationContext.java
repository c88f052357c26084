package com.evelopers.unimod.runtime.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UniMod runtime, which no registry serves: named parameters, read and written by the window's thread and the event worker.
 */
public class ApplicationContext {

    private final Map<String, Object> parameters = Collections.synchronizedMap(new HashMap<String, Object>());

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }
}
