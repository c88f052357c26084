/*
 * Checks Parking and PanelMain directly, with no engine running. Before each test, recordEvents
 * installs a new context whose EventManager only records the names of the events sent to it. z1,
 * z2 and the dispatched presses therefore run on the test thread, and their effects are read back
 * from the context's parameters and the sent list. ParkingJobsTest also uses freePlaces to find a
 * place that is not taken.
 */
package ru.ifmo.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evelopers.unimod.runtime.EventManager;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: Parking's hand-out order and full flag, its ids, and which cell and
 * door a press on PanelMain picks.
 */
public class ParkingRulesTest {

    private final Config config = Config.getInstance();
    private final List<String> sent = new ArrayList<String>();
    private StateMachineContext context;

    @Before
    public void recordEvents() {
        // A new context for each test keeps parameters left by one test from reaching another
        // through the shared Config.
        context = StateMachineContextImpl.create();
        context.getApplicationContext().setParameter(Config.EVENT_MANAGER,
                (EventManager) (event, eventContext) -> sent.add(event.getName()));
        config.setStateMachineContext(context);
    }

    private Object parameter(String name) {
        return context.getApplicationContext().getParameter(name);
    }

    /**
     * The places not taken, column by column.
     */
    static List<Place> freePlaces(Parking parking) {
        Config config = Config.getInstance();
        List<Place> free = new ArrayList<Place>();
        // The column loop is outside and the row loop inside, so an empty 2 by 2 matrix gives
        // (0,0), (0,1), (1,0), (1,1). Each check builds a new Place and relies on Place.equals.
        for (int x = 0; x < config.getWidth(); x++) {
            for (int y = 0; y < config.getHeight(); y++) {
                if (!parking.getBorrowedPlaces().containsValue(new Place(x, y))) {
                    free.add(new Place(x, y));
                }
            }
        }
        return free;
    }

    @Test
    public void handsOutFreePlacesDiagonalByDiagonalFromTheEntranceThenReportsFull() {
        Parking parking = new Parking();
        List<Place> free = freePlaces(parking);
        // Diagonals start at the bottom right corner; along one, rows go up
        free.sort(Comparator.comparingInt((Place p) -> config.getWidth() - 1 - p.getX() + p.getY())
                .thenComparingInt(Place::getY));

        List<Place> handedOut = new ArrayList<Place>();
        while (!parking.isFull()) {
            parking.z1(context);
            handedOut.add((Place) parameter(Config.BORROWED_PLACE));
        }
        // The lists are equal only if the places came out in this order and each came out exactly
        // once before isFull turned true.
        assertEquals(free, handedOut);
        assertEquals(config.getWidth() * config.getHeight(), parking.getBorrowedPlaces().size());

        sent.clear();
        // One more z1 on a full parking sends only E102 and leaves BORROWED_PLACE null.
        parking.z1(context);
        assertEquals(Arrays.asList(SystemEventProvider.E102), sent);
        assertNull(parameter(Config.BORROWED_PLACE));
        assertTrue(parking.isFull());
    }

    @Test
    public void releaseSendsE105OnlyOnTheStepFromFullAndNullForAnUnknownId() {
        Parking parking = new Parking();
        while (!parking.isFull()) {
            parking.z1(context);
        }
        sent.clear();
        // Ids are a two-digit column, a dash and a two-digit row. Releasing "00-00" is the step
        // out of full and sends E105. The second "01-00" is no longer borrowed: it still sends
        // E104, but it removes nothing and leaves RELEASED_PLACE null, so only two places are
        // freed.
        for (String id : new String[] {"00-00", "01-00", "01-00"}) {
            context.getApplicationContext().setParameter(Config.RELEASED_PLACE, id);
            parking.z2(context);
        }
        assertEquals(Arrays.asList(SystemEventProvider.E105, SystemEventProvider.E104, SystemEventProvider.E104),
                sent);
        assertNull(parameter(Config.RELEASED_PLACE));
        assertEquals(config.getWidth() * config.getHeight() - 2, parking.getBorrowedPlaces().size());
    }

    @Test
    public void generateIdPadsEachCoordinateToTwoDigits() {
        assertEquals("03-12", Parking.generateId(new Place(3, 12)));
        assertEquals("10-00", Parking.generateId(new Place(10, 0)));
    }

    private void press(PanelMain panel, int x, int y) {
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    @Test
    public void aPressOnABorderPicksOneCellAndTheDoorsIncludeTheirEdges() {
        ParkingForm form = new ParkingForm();
        PanelMain panel = (PanelMain) form.getContentPane();
        int exitRight = config.getExitX() + config.getEnterWidth();
        int exitBottom = config.getExitY() + config.getEnterHeight();

        // The corner shared by cells (0,0), (1,0), (0,1) and (1,1) belongs to (1,0) only
        press(panel, config.getCellX(1), config.getCellY(0));
        // A press on the exit's bottom right edge still counts as the exit.
        press(panel, exitRight, exitBottom);
        assertEquals("01-00", parameter(Config.RELEASED_PLACE));
        // One pixel left of and above that corner lies in column 0, row 1, as the released id
        // "00-01" shows.
        press(panel, config.getCellX(1) - 1, config.getCellY(0) - 1);
        press(panel, config.getExitX(), config.getExitY());
        assertEquals("00-01", parameter(Config.RELEASED_PLACE));
        press(panel, exitRight + 1, exitBottom);

        // Setting enterState directly takes the panel through its door branches without an engine.
        form.enterState = 3;
        press(panel, config.getExitX(), config.getExitY());
        press(panel, config.getEnterX(), config.getEnterY());
        form.enterState = 0;
        press(panel, config.getEnterX() + config.getEnterWidth(), config.getEnterY() + config.getEnterHeight());
        press(panel, config.getEnterX() + config.getEnterWidth() + 1, config.getEnterY());
        form.enterState = 2;
        press(panel, config.getEnterX(), config.getEnterY());
        press(panel, config.getExitX(), config.getExitY());
        form.enterState = 1;
        press(panel, config.getEnterX(), config.getEnterY());
        press(panel, config.getExitX(), config.getExitY());

        // The list is compared whole, so any extra or missing event fails the test.
        assertEquals(Arrays.asList(ParkingEventProvider.E2, ParkingEventProvider.E2, ParkingEventProvider.E2,
                ParkingEventProvider.E1, ParkingEventProvider.E3), sent);
        // This form is disposed here because no @After method closes it.
        form.dispose();
    }
}
