package com.evelopers.unimod.debug.app;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.debug.protocol.JavaSpecificMessageCoder;
import com.evelopers.unimod.runtime.EventProcessorListener;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UniMod runtime, which no registry serves: listens on localhost at the port and sends each notice of the engine's event
 * processor, as one line made by the coder, to every connected client.
 */
public class AppDebugger implements EventProcessorListener {

    private final int port;
    private final boolean suspend;
    private final JavaSpecificMessageCoder coder;
    private final ModelEngine engine;

    private final List<PrintWriter> clients = new CopyOnWriteArrayList<PrintWriter>();

    public AppDebugger(int port, boolean suspend, JavaSpecificMessageCoder coder, ModelEngine engine) {
        this.port = port;
        this.suspend = suspend;
        this.coder = coder;
        this.engine = engine;
    }

    /**
     * With suspend, returns only once the first client has connected.
     */
    public void start() throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        engine.getEventProcessor().addEventProcessorListener(this);
        if (suspend) {
            connect(server.accept());
        }
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    connect(server.accept());
                }
            } catch (IOException e) {
                // The server socket is gone: no more clients
            }
        }, "AppDebugger");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void connect(Socket client) throws IOException {
        clients.add(new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true));
    }

    /**
     * A client that has gone away is dropped.
     */
    private void send(String line) {
        for (PrintWriter client : clients) {
            client.println(line);
            if (client.checkError()) {
                clients.remove(client);
            }
        }
    }

    public void comeToState(StateMachineContext context, StateMachinePath path, String state) {
        send(coder.encode("comeToState", path, state));
    }

    public void transitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event,
                                    String transition) {
        send(coder.encode("transitionCandidate", path, state, event.getName(), transition));
    }

    public void transitionFound(StateMachineContext context, StateMachinePath path, String state, Event event,
                                String transition) {
        send(coder.encode("transitionFound", path, state, event.getName(), transition));
    }

    public void beforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition,
                                            String outputAction) {
        send(coder.encode("beforeOutputAction", path, transition, outputAction));
    }

    public void afterOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition,
                                           String outputAction) {
        send(coder.encode("afterOutputAction", path, transition, outputAction));
    }
}
