/*
 * Starts BlueCove's RMI emulator server and BluetoothConsole phones as separate JVMs, and talks to
 * each phone over its standard input and output. A phone gets one command per line and prints one
 * reply line; results that end in a line break leave a blank line that the test must read too.
 * twoPhones runs a server, a client search, messages both ways and disconnects, and bluetoothOff
 * points a phone at a port where no server is running. The @After step kills every process
 * started, so a failed assertion leaves no JVM behind.
 */
package elrivan;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Drives BluetoothConsole phones, one JVM each, on BlueCove's emulator server.
 */
public class BluetoothHandlerTest {
    private final List<Process> processes = new ArrayList<Process>();

    @After
    public void stop() {
        // Forcible, since a phone blocks reading standard input and only ends at end of input.
        for (Process p : processes) p.destroyForcibly();
    }

    private Process java(String... args) throws IOException {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String a : args) cmd.add(a);
        // Standard error goes to the test's output, so a phone's stack trace shows; standard
        // output carries only the replies.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        processes.add(p);
        return p;
    }

    private static int freePort() throws IOException {
        // Binding port 0 makes the system pick an unused port, which is released for the emulator
        // server.
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    /** One phone: a BluetoothConsole on the emulator server at port. */
    private class Phone {
        final Writer in;
        final BufferedReader out;

        Phone(int port) throws IOException {
            Process p = java("-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                    "-Dbluecove.emu.rmiRegistryPort=" + port, "elrivan.BluetoothConsole");
            in = new OutputStreamWriter(p.getOutputStream(), "UTF-8");
            out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        }

        String call(String line) throws IOException {
            in.write(line + "\n");
            in.flush();
            // Reads exactly one line, so a reply with more lines, such as send's, leaves the rest
            // for the caller.
            return out.readLine();
        }

        /** Text that arrived: the result's line, after which println's blank line is skipped. */
        String receive() throws Exception {
            String line;
            while ((line = call("receive")).isEmpty()) Thread.sleep(100);
            out.readLine();
            return line;
        }
    }

    @Test(timeout = 60000)
    public void twoPhones() throws Exception {
        File config = File.createTempFile("emu", ".properties");
        config.deleteOnExit();
        Writer w = new FileWriter(config);
        // Shortens the emulator's inquiry from about 10 s.
        w.write("deviceInquiryDuration=1\ndeviceInquiryRandomDelay=false\n");
        w.close();
        int port = freePort();
        java("-Dbluecove.emulator.properties=" + config, "com.intel.bluetooth.rmi.Server", "--port", "" + port);
        // The phones connect as soon as they start, so this waits until the server accepts TCP
        // connections.
        while (true) {
            try {
                new Socket("localhost", port).close();
                break;
            }
            catch (IOException e) {
                Thread.sleep(100);
            }
        }
        // Both phones use the same server port, so each sees the other as a device.
        Phone a = new Phone(port), b = new Phone(port);
        assertEquals("Сервер", a.call("server Сервер"));
        // A refused number leaves the phone free for the search.
        assertEquals("6 Invalid number of server", b.call("client 1"));
        assertEquals("Сервер", b.call("servers search"));
        assertEquals("", b.call("clientname Клиент"));
        assertEquals("Клиент", b.call("client 0"));
        // client returns before the connection is made, and send drops text until then.
        Thread.sleep(1000);
        // The reply is the client name, a colon and the text, as it arrives at the other phone.
        assertEquals("Клиент:hello", b.call("send hello"));
        assertEquals("", b.out.readLine());
        assertEquals("Клиент:hello", a.receive());
        // Empty, because the previous receive took all buffered text.
        assertEquals("", a.call("receive"));
        assertEquals("Сервер:hi", a.call("send hi"));
        assertEquals("", a.out.readLine());
        assertEquals("Сервер:hi", b.receive());
        assertEquals("", b.call("disconnect"));
        assertEquals("", a.call("disconnect"));
        // After disconnect, send returns empty text.
        assertEquals("", a.call("send late"));
        // The server is gone, so this connection fails while disconnect waits for it.
        b.in.write("client 0\ndisconnect\n");
        b.in.flush();
        assertEquals("Клиент", b.out.readLine());
        assertEquals("", b.out.readLine());
    }

    @Test(timeout = 30000)
    public void bluetoothOff() throws Exception {
        // Nothing listens on a fresh port, so every command, including ones that need no
        // connection, answers 4101.
        Phone p = new Phone(freePort());
        String[] commands = {"server", "servers search", "client 0", "clientname x", "send x", "receive", "disconnect"};
        for (String c : commands) assertEquals("4101 Bluetooth is power off", p.call(c));
    }
}
