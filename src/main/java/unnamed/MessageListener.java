package unnamed;

/**
 * Receives the text of each packet that a ClientConnection reads.
 */
public interface MessageListener {
    void messageReceived(String text);
}
