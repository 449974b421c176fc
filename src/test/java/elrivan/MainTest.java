/*
 * Starts the MIDlet in MicroEmulator for each test and drives it through its own objects on the
 * event thread. Key presses and LineParser calls that fail show an error alert, which error reads
 * and dismisses before the test waits for the screen that comes back. The tests check the alert
 * texts for each kind of rejected line, and the program length that the main screen shows after
 * the editor closes.
 */
package elrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.TextEditor;

/**
 * The MIDlet in MicroEmulator: its main screen, the editor it opens, and the line checks.
 */
public class MainTest {

    private static final String JAD = "src/main/jad/elrivan.jad";

    // The text of the error alert shown, which is then dismissed
    private static String error() throws Exception {
        String text = ((Alert) Emulator.shown(Alert.class)).getString();
        // Dismissing returns to the screen that showError noted, which callers then wait for.
        Emulator.command("OK");
        return text;
    }

    @Test
    public void editFireAndClose() throws Exception {
        TextEditor editor = Emulator.openEditor(JAD);
        // Typing and Fire, code -5, run on the event thread as real key events would; Fire has the
        // line checked.
        Emulator.run(() -> {
            editor.typeText("10 PRINT (1");
            editor.keyPressed(-5);
        });
        assertEquals("Ошибка: Несбалансированные скобки в строке 10", error());
        Emulator.shown(TextEditor.class);
        // The right soft key
        Emulator.run(() -> editor.keyPressed(-7));
        Form form = (Form) Emulator.shown(Form.class);
        assertEquals("Program length: 12", ((StringItem) form.get(0)).getText());
    }

    @Test
    public void lineParserAcceptsAndReports() throws Exception {
        Emulator.start(JAD);
        // The "(" inside the string is not counted, and "(1 + 2)" brings the depth back to 0.
        assertTrue(LineParser.parse("10 PRINT \"(\" + (1 + 2)\n", false));
        // A line that trims to nothing is accepted before any number check.
        assertTrue(LineParser.parse("  \n", false));
        // The number part is the text before the first space, here "PRINT", so the message names
        // it.
        rejects("PRINT 1\n", "Ошибка: Нет номера в строке PRINT");
        rejects("20 PRINT \"HI\n", "Ошибка: Незакрытая строка в строке 20");
        // Depth goes 1, 0, then -1 at the second ")", which ends the scan; -1 is not 0, so the
        // line is rejected even though the counts balance.
        rejects("30 PRINT (1))(\n", "Ошибка: Несбалансированные скобки в строке 30");
    }

    private static void rejects(String line, String message) throws Exception {
        // An array, so the lambda can store the result.
        boolean[] accepted = new boolean[1];
        // On the event thread, since a rejection shows an alert through Main.instance.
        Emulator.run(() -> accepted[0] = LineParser.parse(line, false));
        assertFalse(accepted[0]);
        assertEquals(message, error());
        // Back to the main form, since no editor was opened.
        Emulator.shown(Form.class);
    }

    @Test
    public void fireOnLongLineReportsLength() throws Exception {
        // A line with no space is reported whole
        for (String start : new String[] {"10 REM ", "20REM"}) {
            // Each pass starts a new MIDlet in place of the last.
            TextEditor editor = Emulator.openEditor(JAD);
            StringBuffer line = new StringBuffer(start);
            // Appends while the length is at most 254, so the line ends at 255 characters.
            while (line.length() <= 254) {
                line.append('x');
            }
            Emulator.run(() -> {
                editor.typeText(line.toString());
                editor.keyPressed(-5);
            });
            // "20REMxxx…" has no space, so its number part is the whole line.
            String number = start.indexOf(' ') < 0 ? line.toString() : "10";
            assertEquals("Ошибка: Превышена длина в строке " + number, error());
        }
    }
}
