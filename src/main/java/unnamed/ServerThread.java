/*
 * Publishes an L2CAP service under serviceName, makes the device discoverable and starts an
 * AcceptLoop on a separate thread. run opens the notifier, writes the name into the service record
 * and then starts accepting; the loop reaches the notifier, listener and restart hook through the
 * static accessors at the bottom. The connections array holds up to eight client connections,
 * indexed below the static connectionCount, which both the handler's send and close walk. close
 * stops and closes each counted connection, then the notifier.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

public final class ServerThread extends Thread {
    private L2CAPConnectionNotifier notifier = null;
    private MessageListener listener;
    public static int attributeIds[] = {0x0100};
    /**
     * There are fixed slots for eight client connections.
     */
    public ClientConnection connections[] = new ClientConnection[8];
    /**
     * Static, so it is shared by every ServerThread. It is reset when run starts and in close.
     */
    public static int connectionCount = 0;
    public String serviceName;
    private boolean failed;

    /**
     * The device's friendly name is used when it can be read; otherwise the name stays server.
     */
    public ServerThread() {
        failed = false;
        serviceName = "server";
        try {
            serviceName = LocalDevice.getLocalDevice().getFriendlyName();
        }
        catch (BluetoothStateException e) {}
    }

    public ServerThread(String name){
        serviceName = name;
    }

    public final void run() {
        try {
            LocalDevice localDevice = LocalDevice.getLocalDevice();
            // GIAC makes the device visible to general inquiries.
            localDevice.setDiscoverable(DiscoveryAgent.GIAC);
            notifier = (L2CAPConnectionNotifier)Connector.open("btl2cap://localhost:1020304050d0708093a1b121d1e1f100");
            ServiceRecord serviceRecord = localDevice.getRecord(notifier);
            // The service name is stored in the service record under the attribute ID held in
            // attributeIds, the ServiceName attribute (0x0100).
            serviceRecord.setAttributeValue(attributeIds[0], new DataElement(DataElement.STRING, serviceName));
            localDevice.updateRecord(serviceRecord);
            // The count is reset before accepting starts, so this server's slots are counted from
            // zero.
            connectionCount = 0;
            startAccepting();
            failed = false;
        }
        catch (BluetoothStateException e) {
            failed = true;
            return;
        }
        catch (IOException e) {
            failed = true;
            return;
        }
        catch (SecurityException e) {
            failed = true;
        }
    }

    private void startAccepting() {
        (new Thread(new AcceptLoop(this))).start();
    }

    public final void setListener(MessageListener messageListener) {
        listener = messageListener;
    }
    
    public final void close() {
        if (!failed) {
            for (int i = 0; i < connectionCount; i++)
                try {
                    // Waits for a slot that is already counted but not yet filled.
                    while (connections[i] == null) {}
                    connections[i].running = false;
                    connections[i].getConnection().close();
                }
                catch (IOException e) {}

            // The reset keeps later send and close calls from walking old slots.
            connectionCount = 0;
            try {
                if (notifier == null) {
                    return;
                }
                notifier.close();
            }
            catch (IOException e) {}
        }
    }

    static L2CAPConnectionNotifier getNotifier(ServerThread server) {
        return server.notifier;
    }

    static MessageListener getListener(ServerThread server) {
        return server.listener;
    }

    /**
     * Starts another AcceptLoop thread for the given server.
     */
    static void restartAccepting(ServerThread server) {
        server.startAccepting();
    }
}
