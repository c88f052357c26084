/*
 * Runs the whole program through its model engine and checks each user job by its trace of states.
 * start adds a StateRecorder listener before the engine starts, so the target state of every
 * transition is queued once that transition's action has ended. A test presses points of the
 * window on the Swing event thread, then expect takes the queued states in order, and the test
 * checks Parking's borrowed places, the context parameters and the form's enterState. The last two
 * tests start through Model1EventProcessor.run instead, and closeWindow runs after every test.
 */
package ru.ifmo.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventProcessorListener;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Each user's job from the program's own start, driven by mouse presses on the window and followed
 * through the states A1 comes to, each taken once the action on the way there has ended.
 */
public class ParkingJobsTest {

    private final Config config = Config.getInstance();
    /**
     * StateRecorder fills this on the engine's thread and expect drains it; the queue is
     * unbounded, so adding to it never blocks the engine.
     */
    private final BlockingQueue<String> states = new LinkedBlockingQueue<String>();

    private ParkingForm form;
    private Parking parking;

    private void start() throws Exception {
        // The listener is added before engine.start so that the transitions made during start,
        // which end in s2, are queued for expect("s2").
        ModelEngine engine = Model1EventProcessor.createModelEngine(true);
        engine.getEventProcessor().addEventProcessorListener(new StateRecorder());
        engine.start();
        form = (ParkingForm) engine.getControlledObjectsManager().getControlledObject("o2");
        parking = (Parking) engine.getControlledObjectsManager().getControlledObject("o3");
        expect("s2");
    }

    @After
    public void closeWindow() throws Exception {
        // The displayable check lets closingTheWindowExits call this itself: when @After runs
        // again the form is already disposed, so no second closing event is sent. The null check
        // covers tests where start never set form.
        if (form != null && form.isDisplayable()) {
            SwingUtilities.invokeAndWait(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
        }
    }

    private void expect(String... expected) throws InterruptedException {
        for (String state : expected) {
            // Each expected state must be the next one queued. If a state does not arrive within
            // 30 seconds, poll gives null and the assertion fails; states queued after the
            // expected ones stay for the next call.
            assertEquals(state, states.poll(30, TimeUnit.SECONDS));
        }
    }

    private void press(int x, int y) throws Exception {
        PanelMain panel = (PanelMain) form.getContentPane();
        // invokeAndWait returns once the panel's handler has run, but the transitions the press
        // starts may end later, so callers wait with expect.
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false)));
    }

    private void pressEnter() throws Exception {
        // The press lands one pixel inside the entrance's top left corner, away from its edges.
        press(config.getEnterX() + 1, config.getEnterY() + 1);
    }

    private void takeOut(Place place) throws Exception {
        // The press lands one pixel inside the cell, clear of the shared cell corners that
        // ParkingRulesTest gives to one cell; the exit press then completes the take-out.
        press(config.getCellX(place.getX()) + 1, config.getCellY(place.getY()) + 1);
        press(config.getExitX() + 1, config.getExitY() + 1);
    }

    @Test
    public void startShowsTheParkingInS2() throws Exception {
        start();
        assertTrue(form.isShowing());
        assertEquals("Parking", form.getTitle());
        // Right after start, enterState is 3 if Parking is already full and 0 otherwise.
        assertEquals(parking.isFull() ? 3 : 0, form.enterState);
    }

    @Test
    public void parkACar() throws Exception {
        start();
        // The map is copied so that the later comparison sees the places from before the press,
        // even if getBorrowedPlaces returns Parking's live map.
        Map<String, Place> taken = new HashMap<String, Place>(parking.getBorrowedPlaces());
        pressEnter();
        expect("s3");
        assertEquals(2, form.enterState);
        pressEnter();
        // The second press runs s5 and s8 back to s2 and leaves the place it handed out under
        // BORROWED_PLACE.
        expect("s5", "s8", "s2");
        Place parked = (Place) config.getStateMachineContext().getApplicationContext().getParameter(Config.BORROWED_PLACE);
        assertFalse(taken.containsValue(parked));
        // The place is keyed by generateId, as Parking keys it, so the maps are equal only if
        // exactly this place was added.
        taken.put(Parking.generateId(parked), parked);
        assertEquals(taken, parking.getBorrowedPlaces());
        assertEquals(parking.isFull() ? 3 : 0, form.enterState);
    }

    @Test
    public void takeACarOut() throws Exception {
        start();
        // This takes the first borrowed place the map yields; it needs Parking to start with at
        // least one, because next throws on an empty map.
        Place place = parking.getBorrowedPlaces().values().iterator().next();
        takeOut(place);
        expect("s4", "s9", "s2");
        assertFalse(parking.getBorrowedPlaces().containsValue(place));
        assertEquals(0, form.enterState);
    }

    @Test
    public void aWrongPickChangesNothing() throws Exception {
        start();
        Map<String, Place> taken = new HashMap<String, Place>(parking.getBorrowedPlaces());
        // Picking a free place runs the same s4, s9, s2 path as a real take-out, but it frees
        // nothing.
        takeOut(ParkingRulesTest.freePlaces(parking).get(0));
        expect("s4", "s9", "s2");
        assertEquals(taken, parking.getBorrowedPlaces());
        assertNull(config.getStateMachineContext().getApplicationContext().getParameter(Config.RELEASED_PLACE));
        assertEquals(0, form.enterState);
    }

    @Test
    public void aFullCarParkTakesNoCarUntilOneLeaves() throws Exception {
        start();
        // All places but one are handed out by Parking's own action; A1 ignores their e103 in s2
        while (parking.getBorrowedPlaces().size() < config.getWidth() * config.getHeight() - 1) {
            // z1 takes places without any presses. The loop stops one short of width*height, so a
            // 3 by 4 matrix ends with 11 places taken and 1 free.
            parking.z1(config.getStateMachineContext());
        }
        pressEnter();
        expect("s3");
        pressEnter();
        expect("s5", "s8", "s2");
        assertEquals(3, form.enterState);
        pressEnter();
        // With enterState 3, a press on the entrance starts no transition, so nothing is queued
        // within a second.
        assertNull(states.poll(1, TimeUnit.SECONDS));

        // e3 still reaching Parking.z1 with no free place
        config.sendEvent(ParkingEventProvider.E1);
        expect("s3");
        pressEnter();
        // With no free place, the path goes through s6 instead of s8 and Parking stays full.
        expect("s5", "s6", "s2");
        assertTrue(parking.isFull());
        assertEquals(3, form.enterState);

        // Place (0,0) is certainly taken because every place is. Freeing a place while the parking
        // is full adds s10 to the take-out path.
        takeOut(new Place(0, 0));
        expect("s4", "s10", "s9", "s2");
        assertFalse(parking.isFull());
        assertEquals(0, form.enterState);
    }

    @Test
    public void closingTheWindowExits() throws Exception {
        start();
        closeWindow();
        expect("s7");
        assertFalse(form.isDisplayable());
    }

    @Test
    public void debuggerHoldsTheStartUntilAClientConnects() throws Exception {
        int port;
        // Binding port 0 gets a free loopback port; the socket is closed again so the program can
        // bind that same port.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Thread program = new Thread(() -> {
            try {
                Model1EventProcessor.run(port, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        program.start();
        // After one second the program thread must still be inside run, held until a debugger
        // client connects.
        Thread.sleep(1000);
        assertTrue(program.isAlive());

        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            client.setSoTimeout(30000);
            BufferedReader notices = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            // The first notice must be s1; the loop then skips every notice until A1 comes to s2.
            assertEquals("comeToState A1 s1", notices.readLine());
            String line;
            do {
                line = notices.readLine();
            } while (!"comeToState A1 s2".equals(line));
            program.join(30000);
            // The form is read from Config, so closeWindow disposes the window this run opened.
            form = config.getParkingForm();
        }
    }

    @Test
    public void anActionsFailureReachesTheExceptionHandler() throws Exception {
        BlockingQueue<LogRecord> fatal = new LinkedBlockingQueue<LogRecord>();
        Logger logger = Logger.getLogger(Model1EventProcessor.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    fatal.add(record);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
        logger.addHandler(handler);
        try {
            Model1EventProcessor.run(-1, false);
            form = config.getParkingForm();
            // With the form removed from the context, sending E1 leads to an action that fails for
            // lack of it.
            config.getStateMachineContext().getApplicationContext().setParameter(Config.PARKING_FORM, null);
            config.sendEvent(ParkingEventProvider.E1);

            LogRecord record = fatal.poll(30, TimeUnit.SECONDS);
            assertTrue(record.getMessage().contains("Object 'object.ParkingForm' is null"));
            assertTrue(record.getThrown() instanceof IllegalStateException);
        } finally {
            logger.removeHandler(handler);
            // The finally block puts the form back so the shared context is restored even when an
            // assertion fails.
            config.getStateMachineContext().getApplicationContext().setParameter(Config.PARKING_FORM, form);
        }
    }

    private class StateRecorder implements EventProcessorListener {

        /**
         * The other notices are ignored, so the queue gets one entry per transition whose action
         * has ended.
         */
        public void comeToState(StateMachineContext context, StateMachinePath path, String state) {
        }

        public void transitionCandidate(StateMachineContext context, StateMachinePath path, String state,
                                        Event event, String transition) {
        }

        public void transitionFound(StateMachineContext context, StateMachinePath path, String state, Event event,
                                    String transition) {
        }

        public void beforeOutputActionExecution(StateMachineContext context, StateMachinePath path,
                                                String transition, String outputAction) {
        }

        /**
         * A transition "from#to#event#guard" has come to its state once its action has ended.
         */
        public void afterOutputActionExecution(StateMachineContext context, StateMachinePath path,
                                               String transition, String outputAction) {
            // Index 1 of the split is the target state; for example, "s2#s3#e1#g" gives "s3".
            states.add(transition.split("#")[1]);
        }
    }
}
