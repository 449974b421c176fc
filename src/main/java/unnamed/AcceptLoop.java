package unnamed;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;

/**
 * Accepts one client for a ServerThread, then starts the next accept while slots are left.
 */
final class AcceptLoop implements Runnable {
    private final ServerThread server;

    AcceptLoop(ServerThread server) {
        this.server = server;
    }

    public final void run() {
        try {
            L2CAPConnection l2capConnection = ServerThread.getNotifier(server).acceptAndOpen();
            // Counted before the slot is filled; close waits for the slot.
            int slot = ServerThread.connectionCount++;
            ClientConnection connection = new ClientConnection(l2capConnection, slot);
            connection.setListener(ServerThread.getListener(server));
            server.connections[slot] = connection;
            connection.start();
            if (ServerThread.connectionCount < 8) {
                ServerThread.restartAccepting(server);
            }
        }
        catch (IOException e) {
            // The notifier was closed.
        }
    }
}
