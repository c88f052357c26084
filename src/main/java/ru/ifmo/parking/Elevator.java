/*
 * Animates the elevator and the car in ParkingForm by moving pixel positions in small steps,
 * repainting the affected region and sleeping 100 ms per frame, which blocks the calling thread. x
 * and y hold the elevator's pixel position. The form's inProcess, inProcessX and inProcessY hold
 * the car being drawn. z1 brings the empty elevator to the entry and places a new car at column
 * width, row -1. z3 carries that car left along row -1 and then up to its borrowed place. z2
 * fetches the released car down to row -1 and then left off the grid. z2 and z3 finish by sending
 * E101 through Config.
 */
package ru.ifmo.parking;

import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/**
 * Controls the elevator drawn in the global visual form
 *
 */
public class Elevator implements ControlledObject {
    private static final Logging log = new Logging(Elevator.class);

    /**
     * Frames per one-cell move; with 100x50 cells the elevator steps 20 px horizontally and 10 px
     * vertically.
     */
    private static final int N = 5;

    private Config config = Config.getInstance();
    /**
     * Starts at column width/2 = 2 (x 330) and row -2 (y 500), below the grid.
     */
    private int x = config.getCellX(config.getWidth() / 2);
    private int y = config.getCellY(-2);

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The elevator goes from x 330 to getCellX(4) = 530 in ten 20 px frames, and the new car is
     * drawn one row above it, at row -1.
     */
    public void z1(StateMachineContext context) {
        log.state("move the elevator to the enter door");
        ParkingForm form = config.getParkingForm();
        form.changeEnterButton(1);
        moveElevator(config.getCellX(config.getWidth()), config.getCellY(-2), true);
        form.inProcess = new Place(-1, -1);
        form.inProcessX = config.getCellX(config.getWidth());
        form.inProcessY = config.getCellY(-1);
        form.repaint(form.inProcessX, form.inProcessY, config.getCellWidth(), config.getCellHeight());
        form.changeEnterButton(2);
    }

    /**
     * isParking picks vertical-then-horizontal order, otherwise horizontal first. The loops step
     * until the position reaches or passes the target, and the assignments then snap to the exact
     * target if the distance is not a multiple of the step.
     */
    private void moveElevator(int px, int py, boolean isParking) {
        ParkingForm form = config.getParkingForm();
        int dx = config.getCellWidth() / N;
        int dy = config.getCellHeight() / N;

        if (isParking) {
            verticalMoving(form, py, dx, dy);
            horizontalMoving(form, px, dx, dy);
        } else {
            horizontalMoving(form, px, dx, dy);
            verticalMoving(form, py, dx, dy);
        }

        x = px;
        y = py;
        form.repaint(x - dx, y - dy, config.getCellWidth() + dx, config.getCellHeight() + dy);
    }

    /**
     * Each frame repaints a rectangle widened by several steps so that both the old and new
     * positions are redrawn; leftward frames start the rectangle at x, not x-dx.
     */
    private void horizontalMoving(ParkingForm form, int px, int dx, int dy) {
        if (x < px) {
            while (x < px) {
                form.repaint(x - dx, y - dy, config.getCellWidth() + 3 * dx, config.getCellHeight() + 3 * dy);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                x += dx;
            }
        } else {
            while (x > px) {
                form.repaint(x, y - dy, config.getCellWidth() + 2 * dx, config.getCellHeight() + 3 * dy);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                x -= dx;
            }
        }
    }

    private void verticalMoving(ParkingForm form, int py, int dx, int dy) {
        if (y < py) {
            while (y < py) {
                form.repaint(x - dx, y - dy, config.getCellWidth() + 3 * dx, config.getCellHeight() + 3 * dy);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                y += dy;
            }
        } else {
            while (y > py) {
                form.repaint(x - dx, y, config.getCellWidth() + 3 * dx, config.getCellHeight() + 2 * dy);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                y -= dy;
            }
        }
    }

    /**
     * A null released place skips the animation but still resets the enter button and sends E101;
     * locals x and y shadow the fields, hence this.x and this.y below.
     */
    public void z2(StateMachineContext context) {
        log.state("unpark a car with specified code");
        config.getParkingForm().changeEnterButton(1);
        Place place = (Place) context.getApplicationContext().getParameter(Config.RELEASED_PLACE);
        if (place != null) {
            int x = place.getX();
            int y = place.getY();
            config.getParkingForm().inProcess = place;
            config.getParkingForm().inProcessX = config.getCellX(x);
            config.getParkingForm().inProcessY = config.getCellY(y);
            // Moves the elevator to the row just below the car.
            moveElevator(config.getCellX(x), config.getCellY(y - 1), false);
            // The car moves down one row per call until row -1, then left until column -1, which
            // is off the grid at x 30.
            while (y > -1) {
                drawCarTransition(place, x, y, x, y - 1);
                y--;
            }
            while (x > -1) {
                drawCarTransition(place, x, y, x - 1, y);
                x--;
            }
            this.x = config.getCellX(-1);
            this.y = config.getCellY(-2);
            config.getParkingForm().repaint();
        }
        config.getParkingForm().changeEnterButton(0);
        config.sendEvent(SystemEventProvider.E101);
    }

    /**
     * Moves place from one cell to an adjacent one in N frames at x1+i*dx for i = 0..4, so the
     * last frame is 4/5 of the way there; the next call or the caller's full repaint shows the end
     * cell. A left move gives dx = -100/5 = -20.
     */
    public void drawCarTransition(Place place, int fromX, int fromY, int toX, int toY) {
        ParkingForm form = config.getParkingForm();
        form.inProcess = place;
        int x1 = config.getCellX(fromX);
        int y1 = config.getCellY(fromY);
        int x2 = config.getCellX(toX);
        int y2 = config.getCellY(toY);
        int dx = (x2 - x1) / N;
        int dy = (y2 - y1) / N;

        for (int i = 0; i < N; i++) {
            // j is the previous frame index (0 on the first frame); taking the minimum of the
            // current and previous corners lets a 2-cell rectangle cover both.
            int j = i == 0 ? i : i - 1;
            form.inProcessX = x1 + i * dx;
            form.inProcessY = y1 + i * dy;
            x = form.inProcessX;
            // The elevator tracks one row below the car, since one row lower is cellHeight more in
            // y.
            y = form.inProcessY + config.getCellHeight();

            int mx = Math.min(form.inProcessX, x1 + j * dx);
            int my = Math.min(form.inProcessY, y1 + j * dy);

            form.repaint(mx, my, 2 * config.getCellWidth(), 2 * config.getCellHeight());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        form.inProcess = null;
    }

    /**
     * Requires BORROWED_PLACE, else IllegalStateException. The car starts at column width, row -1,
     * where z1 left it; for place (1,3) that is 3 left moves and then 4 up moves.
     */
    public void z3(StateMachineContext context) {
        log.state("park a car");
        ParkingForm form = config.getParkingForm();
        form.changeEnterButton(1);
        Place place = (Place) config.getNotNullObject(context, Config.BORROWED_PLACE);
        int x = config.getWidth();
        int y = -1;

        while (x > place.getX()) {
            drawCarTransition(place, x, y, x - 1, y);
            x--;
        }
        while (y < place.getY()) {
            drawCarTransition(place, x, y, x, y + 1);
            y++;
        }

        // The elevator stops one row below the parked car.
        this.x = config.getCellX(place.getX());
        this.y = config.getCellY(place.getY() - 1);
        form.repaint();
        form.changeEnterButton(0);
        config.sendEvent(SystemEventProvider.E101);
    }
}
