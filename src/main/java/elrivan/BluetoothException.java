package elrivan;

/**
 * Thrown by BluetoothHandler.command: 4101 when Bluetooth is off, 6 for a bad server number.
 */
public class BluetoothException extends RuntimeException {
    public final int code;

    public BluetoothException(int code, String message) {
        super(message);
        this.code = code;
    }
}
