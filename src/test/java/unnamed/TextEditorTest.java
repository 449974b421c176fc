package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import elrivan.Emulator;

/**
 * Drives the editor that the MIDlet makes, in MicroEmulator, with keys, touches and commands.
 */
public class TextEditorTest {

	private final static String	JAD	= "src/main/jad/elrivan.jad";

	private TextEditor			editor;

	// The editor keeps its text private
	private TextBuffer buffer() {
		try {
			Field f = TextEditor.class.getDeclaredField("buffers");
			f.setAccessible(true);
			return (TextBuffer) ((Vector) f.get(editor)).elementAt(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String text() {
		String s = "";
		for (int i = 0; i < buffer().lines.size(); i++) {
			s += (i > 0 ? "|" : "") + buffer().lines.elementAt(i);
		}
		return s;
	}

	private void keys(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			int code = codes[i];
			Emulator.run(() -> editor.keyPressed(code));
		}
	}

	// Keys as a phone with a full keyboard sends them; no digits, which multi-tap
	private void type(String s) throws Exception {
		keys(s.chars().toArray());
	}

	// Opens the edit menu with '*' and chooses the entry
	private Object menu(int index) throws Exception {
		keys('*');
		List list = (List) Emulator.shown(List.class);
		list.setSelectedIndex(index, true);
		Emulator.run(() -> editor.commandAction(List.SELECT_COMMAND, list));
		return Emulator.shown(index < 4 ? TextEditor.class : index < 6 ? Form.class : TextBox.class);
	}

	// Fills the Search or Replace form shown and sends its Ok
	private void find(int menuIndex, String find, String with, int direction) throws Exception {
		Form form = (Form) menu(menuIndex);
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof TextField) {
				((TextField) form.get(i)).setString(find);
				find = with;
			}
			if (form.get(i) instanceof ChoiceGroup) {
				((ChoiceGroup) form.get(i)).setSelectedIndex(direction, true);
			}
		}
		Emulator.command("Ok");
		Emulator.shown(TextEditor.class);
	}

	private void touch(int x, int y) throws Exception {
		Emulator.run(() -> editor.pointerPressed(x, y));
		Emulator.run(() -> editor.pointerReleased(x, y));
	}

	@Test
	public void multiTapTyping() throws Exception {
		editor = Emulator.openEditor(JAD);
		// 2 twice: b; '#': upper case; 3: D; 1 twice: a line break; 4: G
		keys('2', '2', '#', '3', '1', '1', '4');
		assertEquals("bD|G", text());
	}

	@Test
	public void arrowsAndBackspaceJoiningLines() throws Exception {
		editor = Emulator.openEditor(JAD);
		type("ab\ncd");
		// Up, down, left twice, then Clear joins the lines
		keys(-1, -2, -3, -3, -8);
		type("X");
		assertEquals("abXcd", text());
		keys(-3, -3, -3, -4, -4);
		type("Y");
		assertEquals("abYXcd", text());
	}

	@Test
	public void symbolPickerInsertsSymbol() throws Exception {
		editor = Emulator.openEditor(JAD);
		// The second symbol, then Fire; the picker closes, so 'a' is typed
		keys('0', -4, -5, 'a');
		assertEquals("#a", text());
	}

	@Test
	public void selectCopyPasteCut() throws Exception {
		editor = Emulator.openEditor(JAD);
		type("one\ntwo");
		menu(0);
		keys(-1);
		menu(1);
		menu(3);
		assertEquals("one|two|two", text());
		menu(0);
		keys(-3, -3, -3);
		menu(2);
		assertEquals("one||two", text());
		menu(3);
		assertEquals("one|two|two", text());
	}

	@Test
	public void searchDownAndFromTheBeginning() throws Exception {
		editor = Emulator.openEditor(JAD);
		type("alpha\nbeta\ngamma\nbeta");
		// A search left with Back first
		menu(4);
		Emulator.command("Back");
		Emulator.shown(List.class);
		find(4, "BETA", "", 2);
		assertEquals(1, buffer().currentLine());
		find(4, "alpha", "", 0);
		assertEquals(1, buffer().currentLine());
		find(4, "Gamma", "", 0);
		assertEquals(2, buffer().currentLine());
	}

	@Test
	public void replaceOverAllLines() throws Exception {
		editor = Emulator.openEditor(JAD);
		type("a cat\nthe Cat sat\ndog");
		find(5, "CAT", "dog", 2);
		assertEquals("a dog|the dog sat|dog", text());
	}

	@Test
	public void editLine() throws Exception {
		editor = Emulator.openEditor(JAD);
		type("one\ntwo");
		keys(-1);
		TextBox box = (TextBox) menu(6);
		assertEquals("one", box.getString());
		box.setString("uno");
		Emulator.command("Ok");
		Emulator.shown(TextEditor.class);
		assertEquals("uno|two", text());
	}

	@Test
	public void onScreenKeypadTouchPressesKey() throws Exception {
		// A copy of the descriptor with the keypad on
		File jad = File.createTempFile("keypad", ".jad");
		jad.deleteOnExit();
		Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get(JAD)), "UTF-8")
				.replace("On-Screen-Keypad: no", "On-Screen-Keypad: yes").getBytes("UTF-8"));
		editor = Emulator.openEditor(jad.getPath());
		assertTrue(editor.getCanvasHeight() < editor.getHeight());
		type("ab");
		// Keys are 6 to a row in 4 rows: '<' is at row 1, column 3, Clear at row 0, column 3
		int w = editor.getWidth() / 6;
		int h = (editor.getHeight() - editor.getCanvasHeight()) / 4;
		touch(w / 2, 10);
		touch(3 * w + w / 2, editor.getCanvasHeight() + h + h / 2);
		touch(3 * w + w / 2, editor.getCanvasHeight() + h / 2);
		assertEquals("b", text());
	}
}
