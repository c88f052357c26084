/*
 * Turns mouse presses on the parking panel into state-machine input. Each press is tested against
 * the grid cells, then the enter button, then the exit button. A cell hit only records that cell's
 * id. An enter hit sends e1 or e3, depending on the form's enterState. An exit hit stores the
 * recorded id as the released-place parameter and sends e2. The recorded id persists across
 * presses, so the cell clicked last before the exit button decides which car leaves.
 */
package ru.ifmo.parking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PanelMain extends JPanel {

	private static final long serialVersionUID = 207342914572812465L;

	public static final Logging log = new Logging(PanelMain.class);

    private ParkingForm form;

    /**
     * Id of the last clicked cell, kept between presses; only a press inside a cell replaces it,
     * and only an exit press reads it.
     */
    private String carToUnpark = "                  ";

    public PanelMain(ParkingForm form) {
        this.form = form;
        subscribeMouseListener();
    }

    private void subscribeMouseListener() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                log.debug("mousePressed( " + e.getX() + " ; " + e.getY() + " )");

                // remember the clicked cell
                for (int i = 0; i < Config.getInstance().getWidth(); i++) {
                    for (int j = 0; j < Config.getInstance().getHeight(); j++) {

                        // Half-open test: with cellX(0)=10 and a cell width of 40, x from 10 to 49
                        // hits column 0 and x=50 goes to the next column. The loop does not stop
                        // on a match, so the last matching cell wins.
                        if ( Config.getInstance().getCellX(i) <= e.getX() && Config.getInstance().getCellY(j) <= e.getY()
                                && Config.getInstance().getCellX(i) + Config.getInstance().getCellWidth() > e.getX()
                                && Config.getInstance().getCellY(j) + Config.getInstance().getCellHeight() > e.getY()) {
                            carToUnpark = Parking.generateId(new Place(i, j));
                        }
                    }
                }

                // enter
                if (Config.getInstance().getEnterX() <= e.getX() && Config.getInstance().getEnterY() <= e.getY()
                        && Config.getInstance().getEnterX() + Config.getInstance().getEnterWidth() >= e.getX()
                        && Config.getInstance().getEnterY() + Config.getInstance().getEnterHeight() >= e.getY()) {
                    // Enter presses in states 1 and 3 send nothing.
                    if (form.enterState == 0) {
                        // open
                        Config.getInstance().sendEvent(ParkingEventProvider.E1);
                    } else if (form.enterState == 2) {
                        // close
                        Config.getInstance().sendEvent(ParkingEventProvider.E3);
                    }
                }

                // exit
                if (Config.getInstance().getExitX() <= e.getX() && Config.getInstance().getExitY() <= e.getY()
                        && Config.getInstance().getExitX() + Config.getInstance().getEnterWidth() >= e.getX()
                        && Config.getInstance().getExitY() + Config.getInstance().getEnterHeight() >= e.getY()) {
                    // Exit works only in enter states 0 and 3. The trimmed id is set as the
                    // parameter before e2 is sent; Parking.z2 reads the released place id from
                    // this parameter.
                    if (form.enterState != 2 && form.enterState != 1) {
                        // take_out
                        Config.getInstance().getStateMachineContext().getApplicationContext()
                                .setParameter(Config.RELEASED_PLACE, carToUnpark.trim());
                        Config.getInstance().sendEvent(ParkingEventProvider.E2);
                    }
                }

            }
        });
    }

}
