package elrivan;

import static org.junit.Assert.assertSame;

import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import unnamed.TextEditor;

/**
 * Runs the MIDlet in MicroEmulator without a window, for tests that drive it through its own
 * objects. One MIDlet runs at a time: each start puts a new one in place of the last.
 */
public final class Emulator {

	/**
	 * Starts the MIDlet under the descriptor and returns it, once its display shows a screen.
	 */
	public static Main start(String jadPath) throws Exception {
		Main.instance = null;
		// The system class loader makes the MIDlet's Main the one the tests see
		Headless.main(new String[] { "--usesystemclassloader", "elrivan.Main", "--propertiesjad", jadPath });
		shown(Object.class);
		return Main.instance;
	}

	/**
	 * Starts the MIDlet, whose main screen shows, and opens its editor with the Edit command.
	 */
	public static TextEditor openEditor(String jadPath) throws Exception {
		Main main = start(jadPath);
		assertSame(main.mainScreen, shown(Form.class));
		command("Edit");
		return (TextEditor) shown(TextEditor.class);
	}

	/**
	 * Runs the task on the MIDlet's event thread, where the device delivers keys, touches and
	 * commands and paints, and waits for it.
	 */
	public static void run(Runnable task) throws Exception {
		FutureTask done = new FutureTask(task, null);
		Main.instance.display.callSerially(done);
		done.get();
	}

	/**
	 * Waits up to 5 s until the screen shown is of the type, as setCurrent takes effect later,
	 * and returns it.
	 */
	public static Object shown(Class type) throws InterruptedException {
		for (int i = 0; i < 500 && !(Main.instance != null && Main.instance.display != null
				&& type.isInstance(Main.instance.display.getCurrent())); i++) {
			Thread.sleep(10);
		}
		return Main.instance.display.getCurrent();
	}

	/**
	 * Sends the command with the label on the screen shown, as its soft key would.
	 */
	public static void command(String label) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
		Vector commands = access.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				run(() -> access.commandAction(c, access.getCurrent()));
				return;
			}
		}
	}
}
