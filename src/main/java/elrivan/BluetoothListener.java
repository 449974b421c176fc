package elrivan;

import unnamed.MessageListener;

/**
 * Appends received text to a BluetoothHandler's buffer while it is connected.
 */
final class BluetoothListener implements MessageListener {
    private final BluetoothHandler handler;

    BluetoothListener(BluetoothHandler handler) {
        this.handler = handler;
    }

    public final void messageReceived(String text) {
        // After disconnect (mode 0) late text is dropped.
        if (BluetoothHandler.getMode(handler) != 0) {
            BluetoothHandler.setBuffer(handler, BluetoothHandler.getBuffer(handler) + text);
        }
    }
}
