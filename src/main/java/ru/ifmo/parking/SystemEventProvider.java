/*
 * Names the system events that controlled objects send back to the state machine. e101 comes from
 * the form's full message, and e102 and e103 from a failed or successful park. e104 and e105 come
 * from a release, and e104 also when the full message is hidden. init and dispose do nothing.
 */
package ru.ifmo.parking;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;

public class SystemEventProvider implements EventProvider {

    public static final String E101 = "e101";
    public static final String E102 = "e102";
    public static final String E103 = "e103";
    public static final String E104 = "e104";
    public static final String E105 = "e105";

    @Override
    public void dispose() {
        // Do nothing
    }

    @Override
    public void init(ModelEngine engine) throws CommonException {
        // Do nothing
    }
}
