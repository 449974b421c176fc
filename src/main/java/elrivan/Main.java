package elrivan;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import unnamed.TextEditor;

/**
 * The MIDlet: a main screen with the program's length, and the editor that "Edit" opens.
 */
public final class Main extends MIDlet implements CommandListener {
    /** The running MIDlet, through which LineParser reports a rejected line. */
    static Main instance;

    public Display display;
    public Displayable mainScreen;	// 編集後に戻る画面

    private TextEditor editor;
    private StringItem lengthItem;
    private Command editCommand;
    private Command exitCommand;

    protected void startApp() {
        // A second startApp, after pauseApp, keeps what the first one made.
        if (display != null) {
            return;
        }
        instance = this;
        display = Display.getDisplay(this);
        Form form = new Form("elrivan");
        lengthItem = new StringItem(null, "");
        form.append(lengthItem);
        editCommand = new Command("Edit", Command.SCREEN, 1);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        form.addCommand(editCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        mainScreen = form;
        editor = new TextEditor(this);
        display.setCurrent(mainScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == editCommand) {
            display.setCurrent(editor);
        }
        else if (c == exitCommand) {
            notifyDestroyed();
        }
    }

    /**
     * Shows the message in an error alert, then returns to the screen that was showing.
     */
    public void showError(String message) {
        Alert alert = new Alert("Error", message, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, display.getCurrent());
    }

    /**
     * Called by the editor once mainScreen is back.
     */
    public void editorClosed() {
        lengthItem.setText("Program length: " + editor.getTextLength());
    }
}
