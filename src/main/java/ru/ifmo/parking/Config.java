/*
 * Holds the pixel geometry of the parking grid and turns grid cells into form coordinates, and it
 * also acts as one shared registry tied to a unimod StateMachineContext. putObjectsToContext
 * stores the event manager, parking, form and elevator as application context parameters under the
 * object.* keys. The typed getters read them back from the stored context and throw
 * IllegalStateException if one is missing. sendEvent dispatches a named event through the stored
 * event manager. setStateMachineContext and putObjectsToContext must therefore both run before any
 * getter or sendEvent is used.
 */
package ru.ifmo.parking;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventManager;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Singleton, contains values for the global visual form
 */
public class Config {

    /**
     * Keys under which a Place is kept in the application context: Elevator.z3 requires the
     * borrowed one, while z2 accepts the released one being absent.
     */
    public static final String BORROWED_PLACE = "borrowed_place";
    public static final String RELEASED_PLACE = "released_place";

    /**
     * State machine context keys
     */
    public static final String EVENT_MANAGER = "object.EventManager";
    public static final String PARKING = "object.Parking";
    public static final String ELEVATOR = "object.Elevator";
    public static final String PARKING_FORM = "object.ParkingForm";

    /**
     * Image parameters
     */
    public static final String FONT_NAME = "ARIAL";
    public static final String IMAGE_DIR = "img/";
    public static final String CAR_IMAGE = IMAGE_DIR + "car1.gif";
    public static final String ENTER0_IMAGE = IMAGE_DIR + "enter0.gif";
    public static final String ENTER1_IMAGE = IMAGE_DIR + "enter1.gif";
    public static final String ENTER2_IMAGE = IMAGE_DIR + "enter2.gif";
    public static final String ENTER3_IMAGE = IMAGE_DIR + "enter3.gif";

    /**
     * Car parking matrix row and column count
     */
    private int height = 7, width = 4;

    /**
     * Left top border position of the parking matrix in the form coordinate system
     */
    private int formX = 100, shiftX = 130, formY = 100, shiftY = 100;

    /**
     * Cell size in pixels; Elevator divides each by its frame count, so 50 and 100 give steps of
     * 10 and 20 pixels.
     */
    private int cellHeight = 50, cellWidth = 100;
    private int enterWidth = 61, enterHeight = 58;

    private StateMachineContext context;
    private static Config instance;

    private Config() {}

    /**
     * Synchronized so that concurrent first calls create a single instance; every later call
     * returns that same object.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }

        return instance;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getFormX() {
        return formX;
    }

    public int getFormY() {
        return formY;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * Rows times cell height plus both vertical margins: 7*50+100+100 = 550.
     */
    public int getFormHeight() {
        return cellHeight * height + formY + shiftY;
    }

    /**
     * Counts one column beyond width; getEnterX = getCellX(5) = 630, and adding enterWidth 61 ends
     * at 691, inside the 100*5+100+130 = 730 total.
     */
    public int getFormWidth() {
        return cellWidth * (width + 1) + formX + shiftX;
    }

    /**
     * Columns start at shiftX and grow rightward; indices outside 0..width-1 are accepted and land
     * off the grid, e.g. getCellX(-1) = 30.
     */
    public int getCellX(int x) {
        return cellWidth * x + shiftX;
    }

    /**
     * Rows are flipped so row 0 is at the bottom: getCellY(0) = 50*6+100 = 400, getCellY(6) = 100,
     * and getCellY(-2) = 500 lies below the grid; each row lower adds cellHeight.
     */
    public int getCellY(int y) {
        return cellHeight * (height - y - 1) + shiftY;
    }

    public int getEnterWidth() {
        return enterWidth;
    }

    public int getEnterHeight() {
        return enterHeight;
    }

    public int getEnterX() {
        return getCellX(getWidth() + 1);
    }

    public int getEnterY() {
        return getCellY(1);
    }

    /**
     * Exit sits one column left of column 0, at x 30, on the same row as the entry (y 350).
     */
    public int getExitX() {
        return getCellX(-1);
    }

    public int getExitY() {
        return getCellY(1);
    }

    public void setStateMachineContext(StateMachineContext context) {
        this.context = context;
    }

    public StateMachineContext getStateMachineContext() {
        return context;
    }

    /**
     * Uses the stored context for both the manager lookup and the handling, so
     * setStateMachineContext must have been called first.
     */
    public void sendEvent(String event) {
        getEventManager().handle(new Event(event), context);
    }

    /**
     * Writes into the application context of the passed context, while the getters read the stored
     * one, so both must share the same application context.
     */
    public void putObjectsToContext(StateMachineContext context, EventManager eventManager,
                                    Parking parking, ParkingForm form, Elevator elevator) {
        context.getApplicationContext().setParameter(EVENT_MANAGER, eventManager);
        context.getApplicationContext().setParameter(PARKING, parking);
        context.getApplicationContext().setParameter(PARKING_FORM, form);
        context.getApplicationContext().setParameter(ELEVATOR, elevator);
    }

    /**
     * A missing parameter fails here with the key in the message, not later at a cast or call
     * site.
     */
    public Object getNotNullObject(StateMachineContext context, String param) {
        Object result = context.getApplicationContext().getParameter(param);
        if (result == null) {
            throw new IllegalStateException("Object '" + param + "' is null");
        }
        return result;
    }

    /**
     * Each typed getter casts, so a value of another type under the key raises ClassCastException.
     */
    public EventManager getEventManager() {
        return (EventManager) getNotNullObject(context, EVENT_MANAGER);
    }

    public Parking getParking() {
        return (Parking) getNotNullObject(context, PARKING);
    }

    public ParkingForm getParkingForm() {
        return (ParkingForm) getNotNullObject(context, PARKING_FORM);
    }

    public Elevator getElevator() {
        return (Elevator) getNotNullObject(context, ELEVATOR);
    }
}
