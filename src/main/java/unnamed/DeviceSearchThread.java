/*
 * Runs a Bluetooth discovery on its own thread in two phases: a general inquiry that collects
 * every remote device, then one service search per device for records holding a fixed UUID. Each
 * phase ends with inquiryCompleted or serviceSearchCompleted notifying the done lock that run
 * waits on, so the searches run one after another. servicesDiscovered fills names and records in
 * step, so an index into getDeviceNames picks the matching record from getServiceRecord. Callers
 * start the thread, then call getDeviceNames, which blocks until run returns.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Finds the devices, then on each the services of ServerThread, and keeps their names and records.
 */
public final class DeviceSearchThread extends Thread implements DiscoveryListener {
    private final Vector devices = new Vector();
    private final Vector names = new Vector();
    private final Vector records = new Vector();
    private final Object done = new Object();

    public final void run() {
        try {
            DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            UUID[] uuids = {new UUID("1020304050d0708093a1b121d1e1f100", false)};
            // Each search starts while run holds done, and wait releases it, so a callback on
            // another thread cannot notify before run is waiting; a notify sent earlier would be
            // lost and run would block.
            synchronized (done) {
                agent.startInquiry(DiscoveryAgent.GIAC, this);
                done.wait();
                for (int i = 0; i < devices.size(); i++) {
                    agent.searchServices(ServerThread.attributeIds, uuids, (RemoteDevice)devices.elementAt(i), this);
                    done.wait();
                }
            }
        }
        catch (BluetoothStateException e) {}
        catch (InterruptedException e) {}
    }

    /**
     * Waits for the search to end. Returns null when no service was found.
     */
    public final String[] getDeviceNames() {
        try {
            join();
        }
        catch (InterruptedException e) {}
        // Empty if run ended at BluetoothStateException, no device answered, or no device offered
        // the service.
        if (names.isEmpty()) {
            return null;
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /**
     * The index must come from the array getDeviceNames returned; outside 0 to size-1, elementAt
     * throws ArrayIndexOutOfBoundsException.
     */
    public final ServiceRecord getServiceRecord(int index) {
        return (ServiceRecord)records.elementAt(index);
    }

    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        devices.addElement(remoteDevice);
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
        for (int i = 0; i < serviceRecords.length; i++) {
            // ServerThread stores the service name under attributeIds[0].
            names.addElement(serviceRecords[i].getAttributeValue(ServerThread.attributeIds[0]).getValue());
            records.addElement(serviceRecords[i]);
        }
    }

    public final void serviceSearchCompleted(int transID, int respCode) {
        synchronized (done) {
            done.notify();
        }
    }

    public final void inquiryCompleted(int discType) {
        synchronized (done) {
            done.notify();
        }
    }
}
