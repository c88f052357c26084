package ru.ifmo.parking;

/**
 * A cell of the parking matrix by column x and row y. Row -1 is the lane below the matrix and
 * column -1 the exit, so places outside the matrix mark a car on its way.
 */
public class Place {

    private final int x;
    private final int y;

    public Place(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Equal coordinates make equal places, so Parking's set and map find a place by value.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Place)) {
            return false;
        }
        Place other = (Place) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
