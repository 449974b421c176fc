package org.microemu.cldc.btl2cap;

import java.io.IOException;

import org.microemu.cldc.ClosedConnection;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * Bridge for BlueCove's emulator, not part of the MIDlet: MicroEmulator's Connector opens btl2cap:
 * URLs through this class. The emulator gives an accepted connection transmit MTU -1 unless the
 * server's URL names one, so a btl2cap://localhost URL without it gets L2CAP's default 672, which a
 * real stack negotiates. The URL then goes to BlueCove.
 */
public class Connection implements ClosedConnection {
    public javax.microedition.io.Connection open(String name) throws IOException {
        if (name.startsWith("btl2cap://localhost") && name.indexOf(";TransmitMTU=") < 0) {
            name += ";TransmitMTU=672";
        }
        return MicroeditionConnector.open(name);
    }
}
