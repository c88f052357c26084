/*
 * Main window and a controlled object of the state machine. It loads the car and gate images,
 * hosts the click-handling panel, and redraws the grid, occupied cells, a moving car, the elevator
 * and both gates from Config and Parking data. The enterState value, from 0 to 3, picks the gate
 * images and decides which panel clicks act. The z-actions set the parking's full flag, switch the
 * gate, send follow-up system events or close the window.
 */
package ru.ifmo.parking;

import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class ParkingForm extends JFrame implements ControlledObject {

    private static Logging log = new Logging(ParkingForm.class);

    private static final long serialVersionUID = -567354754323564L;

    private Thread reader;

    private Config config;

    private PanelMain panelMain;

    private Image imgCar;
    /**
     * imgEnterN is drawn at the enter gate when enterState is N; the exit gate only ever uses
     * imgEnter0 and imgEnter1.
     */
    private Image imgEnter0;
    private Image imgEnter1;
    private Image imgEnter2;
    private Image imgEnter3;

    /**
     * In state 0 a press on enter sends e1, and in state 2 it sends e3. States 1 and 2 block the
     * exit, and state 3 is used while the parking is full.
     */
    public int enterState = 0;

    /**
     * Car being moved. It is drawn at inProcessX/inProcessY in pixels instead of at its cell, and
     * the loop over occupied cells skips it.
     */
    Place inProcess;

    int inProcessX;
    int inProcessY;

    public ParkingForm() {
        super("Parking");
        this.config = Config.getInstance();

        this.panelMain = new PanelMain(this);

        // Toolkit.getImage loads asynchronously; passing the form as the ImageObserver to
        // drawImage lets AWT repaint once the image arrives.
        imgCar = this.getToolkit().getImage(Config.CAR_IMAGE);

        imgEnter0 = this.getToolkit().getImage(Config.ENTER0_IMAGE);

        imgEnter1 = this.getToolkit().getImage(Config.ENTER1_IMAGE);

        imgEnter2 = this.getToolkit().getImage(Config.ENTER2_IMAGE);

        imgEnter3 = this.getToolkit().getImage(Config.ENTER3_IMAGE);

        this.setResizable(false);

        this.setContentPane(panelMain);

        this.setBounds(config.getFormX(), config.getFormY(), config.getFormWidth(), config.getFormHeight());

        this.setLocation(config.getFormX(), config.getFormY());

    }

    public void init() {
        this.setVisible(true);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing the window asks A1 to exit (e4); o2.z3 disposes the form once A1 takes it
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                config.sendEvent(ParkingEventProvider.E4);
            }
        });

        // Set directly, without the repaint that changeEnterButton performs.
        enterState = (config.getParking().isFull() ? 3 : 0);
    }

    public void z1(StateMachineContext context) {
        log.state("show message 'Parking is full'");
        config.getParking().setIsFull(true);
        changeEnterButton(3);
        Config.getInstance().sendEvent(SystemEventProvider.E101);
    }

    public void z2(StateMachineContext context) {
        log.state("hide message 'Parking is full'");
        // Leaves enterState unchanged; only a later changeEnterButton call changes the gate image.
        config.getParking().setIsFull(false);
        Config.getInstance().sendEvent(SystemEventProvider.E104);
    }

    public void z3(StateMachineContext context) {
        log.state("Exit");
        this.dispose();

        if (reader != null) {
            reader.interrupt();
        }
    }

    public void z4(StateMachineContext context) {
    };

    public void changeEnterButton(int state) {

        // A request for the open gate becomes state 3 while the parking is full. Only an actual
        // change triggers a repaint, and only of the gate rectangle.
        if (state == 0 && config.getParking().isFull()) {
            state = 3;
        }

        if (enterState != state) {
            enterState = state;
            repaint(config.getEnterX(), config.getEnterY(), config.getEnterWidth(), config.getEnterHeight());
        }

    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        drawParking();
    }

    void drawParking() {
        // Draws straight onto the panel's Graphics, which is disposed at the end. Later drawing
        // covers earlier drawing, so grid lines sit over the car images.
        Graphics g = panelMain.getGraphics();

        // draw participants
        g.setFont(new Font(Config.FONT_NAME, Font.BOLD, 16));
        g.setColor(Color.BLACK);

        for (Place place : config.getParking().getBorrowedPlaces().values()) {
            if (!place.equals(inProcess)) {
                int x = config.getCellX(place.getX());
                int y = config.getCellY(place.getY());
                g.drawImage(imgCar, x, y, this);
            }
        }

        if (inProcess != null) {
            g.drawImage(imgCar, inProcessX, inProcessY, this);
        }

        // draw cells
        for (int i = 0; i < config.getWidth(); i++) {
            for (int j = 0; j < config.getHeight(); j++) {
                g.drawRect(config.getCellX(i), config.getCellY(j), config.getCellWidth(), config.getCellHeight());
            }
        }

        // Corners of two filled parallelograms, each shifted 50 px right and 30 px up: a blue one
        // along the row at y1 and a gray one along the x2 edge.
        int x1 = config.getCellX(0);
        int y1 = config.getCellY(config.getHeight() - 1);
        int x2 = config.getCellX(config.getWidth());
        int y2 = config.getCellY(-1);

        g.setColor(Color.BLUE);
        g.fillPolygon(new int[] { x1, x2, x2 + 50, x1 + 50 }, new int[] { y1, y1, y1 - 30, y1 - 30 }, 4);

        g.setColor(Color.GRAY);
        g.fillPolygon(new int[] { x2, x2 + 50, x2 + 50, x2 },
                new int[] { y1, y1 - 30, y2 - 30, y2 }, 4);

        // draw elevator
        g.setColor(Color.BLACK);

        Elevator elevator = config.getElevator();
        // The elevator is a bar one cell wide and 5 px high just above its y, with two 5 px
        // squares under it.
        g.fillRect(elevator.getX(), elevator.getY() - 5, config.getCellWidth(), 5);
        g.fillRect(elevator.getX() + 10, elevator.getY(), 5, 5);
        g.fillRect(elevator.getX() + config.getCellWidth() - 16, elevator.getY(), 5, 5);

        // draw enter
        if (enterState == 1) {
            g.drawImage(imgEnter1, config.getEnterX(), config.getEnterY(), this);
        } else if (enterState == 2) {
            g.drawImage(imgEnter2, config.getEnterX(), config.getEnterY(), this);
        } else if (enterState == 3) {
            g.drawImage(imgEnter3, config.getEnterX(), config.getEnterY(), this);
        } else {
            g.drawImage(imgEnter0, config.getEnterX(), config.getEnterY(), this);
        }

        // draw exit
        if (enterState == 1 || enterState == 2) {
            g.drawImage(imgEnter1, config.getExitX(), config.getExitY(), this);
        } else {
            g.drawImage(imgEnter0, config.getExitX(), config.getExitY(), this);
        }

        g.dispose();

    }

}
