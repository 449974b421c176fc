package unnamed;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;

/**
 * One L2CAP connection: receives packets on its own thread and sends text as UTF-8.
 */
public final class ClientConnection extends Thread {
    private final L2CAPConnection connection;
    private MessageListener listener;
    /**
     * Cleared by ClientThread.disconnect and ServerThread.close to end run.
     */
    public volatile boolean running = true;

    /**
     * @param number 0 for a client, the slot on a server; nothing here needs it.
     */
    public ClientConnection(L2CAPConnection connection, int number) {
        this.connection = connection;
    }

    public final void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    public final L2CAPConnection getConnection() {
        return connection;
    }

    /**
     * Sends the text in packets of at most the transmit MTU, cut between UTF-8 characters.
     */
    public final void send(String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            int mtu = connection.getTransmitMTU();
            for (int start = 0; start < data.length; ) {
                int end = Math.min(start + mtu, data.length);
                // Moves back off continuation bytes so no character is split.
                while (end < data.length && end > start + 1 && (data[end] & 0xC0) == 0x80) end--;
                byte[] packet = new byte[end - start];
                System.arraycopy(data, start, packet, 0, packet.length);
                connection.send(packet);
                start = end;
            }
        }
        catch (IOException e) {}
    }

    public final void run() {
        try {
            while (running) {
                byte[] packet = new byte[connection.getReceiveMTU()];
                int length = connection.receive(packet);
                listener.messageReceived(new String(packet, 0, length, "UTF-8"));
            }
        }
        catch (IOException e) {}
    }
}
