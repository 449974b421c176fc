package elrivan;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Example: one phone's caller of BluetoothHandler. Reads "command argument" lines from standard
 * input and prints each result, or the BluetoothException's code and message.
 */
public class BluetoothConsole {
    public static void main(String[] args) throws Exception {
        BluetoothHandler handler = new BluetoothHandler();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            int space = line.indexOf(' ');
            try {
                System.out.println(space < 0 ? handler.command(line, "") : handler.command(line.substring(0, space), line.substring(space + 1)));
            }
            catch (BluetoothException e) {
                System.out.println(e.code + " " + e.getMessage());
            }
        }
        // BlueCove's threads would keep the JVM alive.
        System.exit(0);
    }
}
