/*
 * Tracks the free and occupied cells of the parking grid and serves the park and release actions.
 * Free cells sit in a queue (places), mirrored by a set for membership checks. Occupied cells are
 * keyed by their generateId string. z1 moves the head of the queue into the occupied map, and z2
 * moves a released cell back to the tail; each reports its result through the application context
 * and a system event.
 */
package ru.ifmo.parking;

import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class Parking implements ControlledObject {

    public static final Logging log = new Logging(Parking.class);

    private final LinkedList<Place> places;

    private final Set<Place> set;

    private final Map<String, Place> borrowedPlaces;

    private boolean isFull = false;

    public Parking() {

        this.places = new LinkedList<Place>();
        this.set = new HashSet<Place>();

        int n = Config.getInstance().getWidth();
        int m = Config.getInstance().getHeight();

        // Walks the grid by diagonals, starting at the right end of row 0. For n=3, m=2 the order
        // is (2,0), (1,0), (2,1), (0,0), (1,1), (0,1), and z1 hands out cells in this order.
        for (int k = 1; k <= n + m; k++) {
            for (int x = n - k, y = 0; x < n && y < m; x++, y++) {
                if (x >= 0) {
                    Place p = new Place(x, y);
                    places.addLast(p);
                    set.add(p);
                }
            }
        }
        // INITIAL, a lot of cars
        this.borrowedPlaces = new HashMap<String, Place>();

        Iterator<Place> iter = set.iterator();

        while (iter.hasNext()) {

            Place p = iter.next();
            // About 60% of cells start occupied. Removal goes through the iterator so the set can
            // be changed while it is walked.
            if (Math.random() > 0.4) {
                iter.remove();
                places.remove(p);

                borrowedPlaces.put(generateId(p), p);
            }
        }

        isFull = places.isEmpty();
    }

     public boolean isFull() {
     return isFull;
     }

     public void setIsFull(boolean isFull) {
     this.isFull = isFull;
     }

    public Map<String, Place> getBorrowedPlaces() {
        return borrowedPlaces;
    }

    public synchronized void z1(StateMachineContext context) {
        if (places.isEmpty()) {
            // No free cell: the parameter is set to null and e102 is sent instead of e103.
            context.getApplicationContext().setParameter(Config.BORROWED_PLACE, null);
            isFull = true;
            Config.getInstance().sendEvent(SystemEventProvider.E102);
        } else {

            Place place = places.removeFirst();
            set.remove(place);
            borrowedPlaces.put(generateId(place), place);
            context.getApplicationContext().setParameter(Config.BORROWED_PLACE, place);

            if (places.isEmpty()) {
                isFull = true;
            }
            Config.getInstance().sendEvent(SystemEventProvider.E103);
        }
    }

    /**
     * Pads each coordinate to two digits, so Place(3,12) gives 03-12. This string is the key in
     * borrowedPlaces and the form in which the panel passes the released place.
     */
    public static String generateId(Place place) {
        StringBuilder buf = new StringBuilder("");
        buf.append(place.getX() < 10 ? "0" : "");
        buf.append(place.getX());
        buf.append("-");
        buf.append(place.getY() < 10 ? "0" : "");
        buf.append(place.getY());
        return buf.toString();
    }

    public synchronized void z2(StateMachineContext context) {
        String placeId = (String) context.getApplicationContext().getParameter(Config.RELEASED_PLACE);
        Place place = borrowedPlaces.remove(placeId);

        String event = SystemEventProvider.E104;

        if (place == null) {
            log.error("Released place is null");
        } else if (set.add(place)) {
            // The queue was empty before this release, so e105 replaces e104.
            if (places.isEmpty()) {
                event = SystemEventProvider.E105;
            }
            places.addLast(place);

        } else {
            log.error("Programming error?! Parking already contains released place " + place);
        }

        // The parameter now holds the Place object, or null for an unknown id, in place of the id
        // string read above.
        context.getApplicationContext().setParameter(Config.RELEASED_PLACE, place);
        Config.getInstance().sendEvent(event);
    }
}
