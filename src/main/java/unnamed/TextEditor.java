/*
 * Full-screen canvas text editor for keypad phones. Keys move the cursor, type through multi-tap
 * over Latin and Cyrillic layouts, open a symbol picker, or open an edit menu that leads to
 * search, replace and single-line edit screens. Text lives in TextBuffer objects held in a vector,
 * and every method reaches it through currentBuffer(), which returns the one at bufferIndex. paint
 * derives scrolling, selection, gutter, scrollbar, status bar and cursor from that buffer's row,
 * column, topLine and selection fields. MultiTapTimer clears multiTapKey and multiTapIndex one
 * second after the last digit press.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import elrivan.LineParser;
import elrivan.Main;

public final class TextEditor extends KeypadCanvas implements CommandListener {

	// Private Fields
	private String			clipboard		= "";

	/**
	 * Key index 0-8 of the pending multi-tap cycle (KEY_NUM1 gives 0), or -1 when none.
	 * MultiTapTimer also writes it from its own thread.
	 */
	int						multiTapKey		= -1;

	/**
	 * Position of the current character within the pending key's keypadChars entry, or -1.
	 * keyPressed wraps it to 0 after the last character.
	 */
	int						multiTapIndex	= -1;

	/**
	 * 0 abc, 1 ABC, 2 and 3 Cyrillic lower and upper case, 4 digits. Modes 0-3 each pick a
	 * nine-entry row of keypadChars.
	 */
	private int				inputMode		= 0;

	private Font			font;

	/**
	 * 36 entries, nine per input mode 0-3. Entry inputMode * 9 + multiTapKey holds the characters
	 * of one key.
	 */
	private String[]		keypadChars;

	private Vector			buffers;

	// 0=Not Showing Overlay
	private int				overlayState	= 0;

	private MultiTapTimer	multiTapTimer;

	private TextField		searchField;

	private TextField		replaceField;

	private List			editMenu;

	private Command			backCommand;

	private Command			okCommand;

	/**
	 * Shared by search, replace and their progress screens, and replaced by a new Form each time
	 * one is shown.
	 */
	private Form			form;

	/**
	 * 15 when the form holds a search and 25 when it holds a replace. commandAction reads it when
	 * Ok comes from the form.
	 */
	private int				pendingAction	= 0;

	private ChoiceGroup		directionChoice;

	/**
	 * lineBreak and lineEnd are scratch positions that validateLines rewrites on every pass.
	 */
	private int				lineBreak;

	private int				lineEnd;

	private Main		main;

	private TextBox			editBox;

	/**
	 * A line longer than this stops validateLines with an error.
	 */
	private final static int	MAX_LINE_LENGTH	= 254;

	/**
	 * Index into buffers of the buffer that currentBuffer() returns. The constructor points it at
	 * the only buffer it adds.
	 */
	private int				bufferIndex;

	/**
	 * Visible text rows: canvas height in font lines, minus one row kept for the status bar.
	 */
	private int				height;

	public TextEditor(Main owner) {
		setFullScreen(true);

		// Set up the on-screen keypad if it is enabled
		if (owner.getAppProperty("On-Screen-Keypad").equals("yes")) {
			enableOnScreenKeypad();
		}

		// Initialize various commands
		okCommand = new Command("Ok", Command.OK, 0);
		backCommand = new Command("Back", Command.BACK, 0);

		// We need to create the edit menu

		editMenu = new List("Edit", List.IMPLICIT);

		// And fill it up
		editMenu.append("Select", null);
		// Item positions, from Select at 0 to Edit Line at 6, must match the switch on
		// getSelectedIndex in commandAction.
		editMenu.append("Copy", null);
		editMenu.append("Cut", null);
		editMenu.append("Paste", null);
		editMenu.append("Search", null);
		editMenu.append("Replace", null);
		editMenu.append("Edit Line", null);

		// For the edit menu, set up the commands
		editMenu.setCommandListener(this);
		editMenu.addCommand(backCommand);

		// Set up the search form
		form = new Form("");
		form.setCommandListener(this);

		// Remember our owner
		main = owner;

		buffers = new Vector();
		bufferIndex = 0;

		// Set up the font to be used
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// Set up the keypad
		setKeypadChars(KeyLayouts.cyrillic);
		// This must come after the font is chosen, because sizeChanged divides by the font height.
		// It also sets height before the first buffer exists.
		sizeChanged(this.getCanvasWidth(), this.getCanvasHeight());

		// buffers is still empty when sizeChanged runs above, so this buffer gets its row count
		// through the constructor instead.
		buffers.addElement(new TextBuffer("New",
				false, height));
		bufferIndex = (buffers.size() - 1);
		validateLines();
	}

	public final void insertText(String text, int offset) {
		currentBuffer().insertText(text);
	}

	public final void typeText(String s) {
		currentBuffer().typeText(s);
	}

	/**
	 * Joins every line with a trailing newline, so lines a and b give "a\nb\n" and an empty line
	 * list gives an empty string. The text is rebuilt on each call.
	 */
	private String getText() {
		String data = "";

		for (int i = 0; i < currentBuffer().lines
				.size(); i++) {
			data = data
					+ currentBuffer().lines
							.elementAt(i).toString() + "\n";
		}

		return data;
	}

	/**
	 * Walks the text one line at a time from offset x. It stops at the first line longer than
	 * MAX_LINE_LENGTH, reporting that line's first word, or at the first line LineParser.parse
	 * rejects.
	 */
	private void validateLines() {
		String line;
		int x = 0;
		lineBreak = 0;
		lineEnd = 0;
		do {
			lineBreak = getText().indexOf('\n', x);
			// The last segment has no newline after it, so it runs to the end of the text.
			if (lineBreak == -1) {
				lineEnd = getText().length();
			} else {
				lineEnd = lineBreak;
			}
			// Adding a space guarantees indexOf finds one, so a line with no spaces is reported
			// whole.
			if ((line = getText().substring(x, lineEnd)).length() > MAX_LINE_LENGTH) {
				main
						.showError("Ошибка: Превышена длина в строке "
								+ line
										.substring(
												0,
												(line + " ")
														.indexOf(
																' ', 0)));
				return;
			}
			if (!LineParser.parse(line + "\n", false)) {
				return;
			}
			// Text without a final newline gets one through insertText before the loop test.
			if (lineBreak == -1) {
				insertText("\n", lineEnd);
			}
			// The next line starts past the newline. For "ab\ncd\n", x goes 0, 3, 6, and the test
			// 6 < 6 ends the loop.
			x = lineEnd + 1;
		} while (lineEnd + 1 < getTextLength());
	}

	public final void paint(Graphics g) {
		int lm;

		// Beginning ----------------------------------------
		// Clear the screen

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.getCanvasWidth(),
				this.getCanvasHeight());

		// Draw a line at our current line

		g.setColor(0xD8EBF5);
		// row is the cursor's position on screen rather than its line index, so the highlight
		// needs no topLine offset.
		g.fillRect(0, currentBuffer().row
				* font.getHeight(), this
				.getCanvasWidth(), font.getHeight() + 1);

		// Draw the text -----------------------------------

		// Set the font

		g.setFont(font);

		// Calculate margin and horizontal scroll
		// NOTE: We calculate horizontal scrolling now BECAUSE we need
		// the left margin

		lm = EditorSettings.showLineNumbers ? font.stringWidth("" + currentBuffer().lines.size()) + 4 : 0;

		// Keeps the cursor in view horizontally. If the width of the text before it passes the
		// right edge (canvas width less lm and 7 px), scrollX moves so the cursor sits 7 px inside
		// that edge. If the cursor lies left of scrollX, scrollX snaps to it. Example: width 240,
		// lm 0, cursor at 250 px: 250 > 233, so scrollX becomes 250 - 240 + 7 = 17 and the cursor
		// is drawn at 233.
		if (font.substringWidth(currentBuffer().lines
				.elementAt(currentBuffer().currentLine()).toString(), 0,
				currentBuffer().column) > currentBuffer().scrollX + this
				.getCanvasWidth() - lm - 7) {
			currentBuffer().scrollX = font
					.substringWidth(currentBuffer().lines.elementAt(currentBuffer()
							.currentLine()).toString(), 0,
							currentBuffer().column)
					- this.getCanvasWidth() + lm + 7;
		} else if (font.substringWidth(currentBuffer().lines
				.elementAt(currentBuffer().currentLine()).toString(), 0,
				currentBuffer().column) < currentBuffer().scrollX) {
			currentBuffer().scrollX = font.substringWidth(
					currentBuffer().lines
							.elementAt(currentBuffer().currentLine())
							.toString(), 0,
					currentBuffer().column);
		}

		// Draw selected area first if there is one

		if (currentBuffer().selecting) {
			// Prepare the selection bounds
			currentBuffer().orderSelection();

			g.setColor(0xB0C5E3);

			// orderSelection has just put the start before the end. A one-line selection is a
			// single box between the two columns. Otherwise the first line is filled from its
			// start column to its end, middle lines are filled whole, and the last line is filled
			// up to its end column.
			if (currentBuffer().selStartLine == currentBuffer().selEndLine) {
				g
						.fillRect(
								font
										.substringWidth(
												currentBuffer().lines.elementAt(currentBuffer().selStartLine).toString(),
												0, currentBuffer().selStartColumn)
										+ lm - currentBuffer().scrollX,
								(currentBuffer().selStartLine - currentBuffer().topLine)
										* font.getHeight(),
								font.substringWidth(currentBuffer().lines.elementAt(currentBuffer().selStartLine).toString(),
												currentBuffer().selStartColumn, currentBuffer().selEndColumn - currentBuffer().selStartColumn),
								font.getHeight());
			} else {
				// Starts at the first selected line that is on screen. Stops at the last selected
				// line or the bottom visible row, whichever comes first.
				for (int i = (currentBuffer().selStartLine >= currentBuffer().topLine) ? currentBuffer().selStartLine
						: currentBuffer().topLine; (i <= currentBuffer().selEndLine)
						&& (i < currentBuffer().topLine
								+ height); i++) {
					if (i == currentBuffer().selStartLine) {
						g
								.fillRect(

										font
												.substringWidth(
														currentBuffer().lines
																.elementAt(
																		currentBuffer().selStartLine)
																.toString(),
														0,
														currentBuffer().selStartColumn)
												+ lm
												- currentBuffer().scrollX,
										(currentBuffer().selStartLine - currentBuffer().topLine)
												* font.getHeight(),
										font.stringWidth(currentBuffer().lines
												.elementAt(currentBuffer().selStartLine)
												.toString()
												.substring(
														currentBuffer().selStartColumn)),
										font.getHeight());
					} else if (i == currentBuffer().selEndLine) {
						g.fillRect(lm - currentBuffer().scrollX,
								(currentBuffer().selEndLine - currentBuffer().topLine)
										* font.getHeight(),
								font.substringWidth(currentBuffer().lines
										.elementAt(currentBuffer().selEndLine)
										.toString(), 0,
										currentBuffer().selEndColumn),
								font.getHeight());
					} else {
						g.fillRect(lm - currentBuffer().scrollX,
								(i - currentBuffer().topLine)
										* font.getHeight(),
								font.stringWidth(currentBuffer().lines
										.elementAt(i).toString()),
								font.getHeight());
					}
				}
			}
		}

		// Draw lines now
		g.setColor(0x000000);
		// Draws at most height lines, starting at topLine. Each is shifted right by the gutter,
		// left by scrollX, and inset 1 px.
		for (int i = 0; (currentBuffer().lines.size() > i
				+ currentBuffer().topLine)
				&& (i < height); i++) {
			// Draw the text
			g.drawString(
					currentBuffer().lines.elementAt(i
							+ currentBuffer().topLine)
							.toString(),
					lm - currentBuffer().scrollX + 1, i
							* font.getHeight()
							+ 1, Graphics.TOP | Graphics.LEFT);
		}

		// Draw the line number backdrop

		g.setColor(0xE0E0E0);
		// The gutter is filled after the text, so text scrolled left past lm is covered. With line
		// numbers off, lm is 0 and nothing is filled.
		g.fillRect(0, 0, lm, this.getCanvasHeight());

		// Number each shown line, 1-based, right-aligned in the gutter
		g.setColor(0x808080);
		for (int i = 0; lm > 0 && i < height
				&& i + currentBuffer().topLine < currentBuffer().lines.size(); i++) {
			g.drawString("" + (i + currentBuffer().topLine + 1), lm - 2,
					i * font.getHeight() + 1, Graphics.TOP | Graphics.RIGHT);
		}

		// The scrollbar track runs from the top down to the status bar and is drawn only when
		// there are more lines than rows.
		int max = this.getCanvasHeight() - font.getHeight();
		if (currentBuffer().lines.size() > height) {
			g.setColor(0xC8C8C8);
			g.fillRect(this.getCanvasWidth() - 3, 0, 3, max);

			g.setColor(0x000000);
			// Thumb length is the visible share of the track. Example: max 200, 50 lines and 10
			// rows give 200 - 200 * 40 / 50 = 40 px.
			int thumbHeight = max
					- (max * (currentBuffer().lines.size() - height))
							/ currentBuffer().lines.size();

			// The thumb top moves through the free track in proportion to topLine over its largest
			// value. With the numbers above and topLine 20, it sits at (200 - 40) * 20 / 40 = 80.
			g.fillRect(this.getCanvasWidth() - 3, ((max - thumbHeight) * currentBuffer().topLine)
					/ (currentBuffer().lines.size() - height), 3, thumbHeight);
		}

		// Extra space -------------------------------

		g.setColor(0x80FF80);
		g.fillRect(0, this.getCanvasHeight()
				- font.getHeight(), this.getCanvasWidth(), font.getHeight());

		g.setColor(0x000000);

		// While a multi-tap key is pending outside digit mode, the status bar lists that key's
		// characters and boxes the one at multiTapIndex. Otherwise it shows the position, or
		// "Selection", with the mode label on the right.
		if (multiTapKey >= 0 && inputMode != 4) {
			// Offset passed by the size of each character
			// drawn
			int ofs = 3;
			// Draw the characters
			for (int i = 0; i < keypadChars[inputMode * 9 + multiTapKey]
					.length(); i++) {
				// ofs starts at 3, and each character advances it by its width plus 6 px. This
				// leaves 3 px on each side for the box drawn from ofs - 3.
				g
						.drawString(
								keypadChars[inputMode * 9 + multiTapKey]
										.substring(i, i + 1),
								ofs, this.getCanvasHeight(),
								Graphics.BOTTOM | Graphics.LEFT);

				// Also draw a box

				if (multiTapIndex == i) {
					g
							.drawRect(
									ofs - 3,
									this.getCanvasHeight() - font.getHeight(),
									font
											.stringWidth(keypadChars[inputMode * 9
													+ multiTapKey]
													.substring(
															i,
															i + 1)) + 6,
									font.getHeight() - 1);
				}

				// Advance the offset
				ofs +=  font
						.stringWidth(keypadChars[inputMode * 9
								+ multiTapKey].substring(i, i + 1)) + 6;
			}
		} else {
			g.drawString(currentBuffer().selecting ? "Selection"
					: "Line: " + (currentBuffer().currentLine() + 1)
							+ "; Column: "
							+ (currentBuffer().column + 1), 1,
					this.getCanvasHeight(), Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(inputMode == 0 ? "abc"
					: (inputMode == 1 ? "ABC"
							: (inputMode == 2 ? "\u0430\u0431\u0432"
									: (inputMode == 3 ? "\u0410\u0411\u0412"
											: "123"))), this.getCanvasWidth(),
					this.getCanvasHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		}

		// Draw the cursor for this line
		g.setColor(0xFF0000);
		// The cursor is a vertical red line at the pixel width of the text before the column,
		// shifted by the gutter and scrollX, spanning the cursor row.
		g
				.drawLine(
						font
								.substringWidth(currentBuffer().lines.elementAt(currentBuffer()
										.currentLine()).toString(), 0,
										currentBuffer().column)
								+ lm - currentBuffer().scrollX,
						currentBuffer().row
								* font.getHeight(),
						font
								.substringWidth(currentBuffer().lines.elementAt(currentBuffer()
										.currentLine()).toString(), 0,
										currentBuffer().column)
								+ lm - currentBuffer().scrollX,
						(currentBuffer().row
								* font.getHeight() + font
								.getHeight()));

		// Draw the symbol overlay
		if (overlayState > 0) {
			// The picker is painted after the text and status bar so it covers them. Only the
			// keypad is drawn after it.
			SymbolPicker.paint(g, font, this
					.getCanvasWidth(), this.getCanvasHeight(),
					overlayState - 1);
		}

		// Draw on-screen keypad
		paintKeypad(g);
	}

	/**
	 * While overlayState is non-zero, every key goes to the symbol picker: -1 up, -2 down, -3
	 * left, -4 right, -5 select, each doubled by a number key. Otherwise the key edits the current
	 * buffer, and the screen is repainted either way.
	 */
	public final void keyPressed(int keyCode) {
		if (overlayState > 0) {
			switch (keyCode) {
			// The picker moves with either the arrow codes or the number pad.
			case -1:
			case KEY_NUM2:
				SymbolPicker.moveUp();
				break;
			case -4:
			case KEY_NUM6:
				SymbolPicker.moveRight();
				break;
			case -3:
			case KEY_NUM4:
				SymbolPicker.moveLeft();
				break;
			case -2:
			case KEY_NUM8:
				SymbolPicker.moveDown();
				break;
			case -5:
			case KEY_NUM5:
				// Select key
				currentBuffer()
						.insert(SymbolPicker.getSelected());
			// Select falls through into this case, so the picker also closes after its symbol is
			// inserted.
			case KEY_STAR:
			case KEY_NUM0:
				// Clear/cancel key
				SymbolPicker.close();
				overlayState = 0;
				break;
			}
		} else {
			// Codes -1, -3, -4 and -2 map to moveCursor directions 1, 0, 2 and 3, the same keys
			// that move the picker up, left, right and down.
			if (keyCode == -1) {
				currentBuffer().moveCursor(1);
			} else if (keyCode == -3) {
				currentBuffer().moveCursor(0);
			} else if (keyCode == -4) {
				currentBuffer().moveCursor(2);
			} else if (keyCode == -2) {
				currentBuffer().moveCursor(3);
			} else if (keyCode == -7 || keyCode == 4) {
				// On leaving, the cursor goes back to the top left before Main's screen is shown
				// and Main is told the editor closed.
				currentBuffer().column = 0;
				currentBuffer().row = 0;
				main.display.setCurrent(main.mainScreen);
				main.editorClosed();
			} else if (keyCode == -5) {
				// -5 revalidates the whole text.
				validateLines();
			} else if (keyCode == KEY_POUND)
			{
				// # cycles inputMode through 0 to 4, then back to 0.
				if (inputMode < 4) {
					inputMode += 1;
				} else {
					inputMode = 0;
				}
			} else if (keyCode == KEY_STAR)
			{
				// Edit menu
				showEditMenu();
			} else if (keyCode == KEY_NUM0)
			{
				// Key 0 types a digit in digit mode. In any other mode it opens the symbol picker
				// with overlayState 2.
				if (inputMode == 4) {
					currentBuffer()
							.insert("0");
				} else {
					overlayState = 2;
				}
			} else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9)
			{
				// In digit mode the key code itself is typed, since KEY_NUM1 to KEY_NUM9 equal the
				// character codes of '1' to '9'.
				if (inputMode == 4) {
					currentBuffer()
							.insert(String.valueOf((char) keyCode));
				} else {
					// Pressing the same key again replaces the character just typed with the next
					// one for that key, wrapping at the end. On a key with three characters,
					// presses give index 0, 1, 2, then 0 again.
					if (multiTapKey == keyCode - KEY_NUM1) {
						multiTapIndex = multiTapIndex < keypadChars[inputMode
								* 9 + multiTapKey].length() - 1 ? multiTapIndex + 1
								: 0;
						currentBuffer()
								.backspace();
						// On key 1, the second slot inserts a newline instead of its listed
						// character.
						if (keyCode == KEY_NUM1 && multiTapIndex == 1) {
							currentBuffer()
									.insert("\n");
						} else {
							currentBuffer()
									.insert(keypadChars[inputMode * 9
											+ multiTapKey].substring(multiTapIndex,
											multiTapIndex + 1));
						}
					} else {
						multiTapKey = keyCode - KEY_NUM1;
						multiTapIndex = 0;
						if (keyCode == KEY_NUM1 && multiTapIndex == 1) {
							currentBuffer()
									.insert("\n");
						} else {
							currentBuffer()
									.insert(keypadChars[inputMode * 9
											+ multiTapKey].substring(multiTapIndex,
											multiTapIndex + 1));
						}
					}

					// Each digit press cancels the old timer and starts a new one, so the cycle
					// ends one second after the last press.
					if (multiTapTimer != null) {
						multiTapTimer.cancel();
						multiTapTimer = null;
					}
					multiTapTimer = new MultiTapTimer(this);
					multiTapTimer.start();
				}
			} else if (keyCode == -6 || keyCode == -1 || keyCode == -8 || keyCode == 8
					|| keyCode == 1) // Backspace
			{
				currentBuffer().backspace();
			} else if ((keyCode >= 32 && keyCode <= 48)
					|| (keyCode >= 57 && keyCode <= 126)) {
				// Regular characters
				currentBuffer()
						.insert(String.valueOf((char) keyCode));
			} else if (keyCode == 10) {
				// newline
				currentBuffer()
						.insert("\n");
			}

			// Any key outside 0-9 ends the multi-tap cycle, so the next digit press starts a new
			// character instead of replacing one.
			if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
				multiTapKey = -1;
				multiTapIndex = -1;
			}
		}
		repaint();
	}

    /**
     * The constructor adds only TextBuffer objects to buffers.
     */
    private TextBuffer currentBuffer() {
        return (TextBuffer) buffers.elementAt(bufferIndex);
    }

	/**
	 * A held key repeats the whole keyPressed handling, multi-tap cycling included.
	 */
	public final void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	/**
	 * Indices 0-17 come from KeyLayouts.latin for modes 0-1, and indices 18-35 come from chars for
	 * modes 2-3. Both sources need at least 18 entries.
	 */
	private void setKeypadChars(String[] chars) {
		keypadChars = new String[36];

		for (int i = 0; i < 18; i++) {
			keypadChars[i] = KeyLayouts.latin[i];
			keypadChars[i + 18] = chars[i];
		}
	}

	/**
	 * Recomputes the visible rows and passes them to every buffer. Example: a 320 px canvas with a
	 * 16 px font gives 320 / 16 - 1 = 19 rows.
	 */
	public final void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		// Calculate the number of lines to display that we can fit
		// into an area that has the height, minus room for extra space

		this.height = this.getCanvasHeight()
				/ font.getHeight() - 1;

		for (int i = 0; i < buffers.size(); i++) {
			((TextBuffer) buffers.elementAt(i)).setVisibleLines(this.height);
		}
	}

	/**
	 * Rebuilds the joined text through getText on each call.
	 */
	public final int getTextLength() {
		return getText().length();
	}

	/**
	 * Back goes up one level: from the menu to the editor, and from the form or the line editor to
	 * the menu.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			if (d == editMenu) {
				showEditor();
			}
			if (d == form) {
				showEditMenu();
			}
			if (d == editBox) {
				showEditMenu();
			}
		}
		if (c == okCommand) {
			if (d == editBox) {
				// Ok in the line editor blanks the cursor line, moves to its column 0, then
				// inserts the edited text.
				currentBuffer().lines
						.setElementAt(
								"",
								currentBuffer().cursorLine(1));
				currentBuffer().setCursor(0,
						currentBuffer().cursorLine(1));
				currentBuffer().insert(editBox.getString());
				showEditor();
			}
			if (d == form) {

				switch (pendingAction) {
				case 25:
					pendingAction = 25;
					// The form is swapped for a progress screen, but directionChoice and both
					// fields still refer to the old form's items, so their values stay readable.
					form = new Form("Replace");
					form.append("Replacing");
					main.display
							.setCurrent(form);
					int z = directionChoice
							.getSelectedIndex() == 2 ? 0 : currentBuffer().cursorLine(1);
					while (z < currentBuffer().lines
							.size()
							&& z != -1) {
						if (currentBuffer().lines.elementAt(z).toString().toLowerCase().indexOf(searchField.getString()
										.toLowerCase()) >= 0) {
							currentBuffer().lines.setElementAt(
									TextBuffer
											.replace(currentBuffer().lines.elementAt(z).toString(),
													searchField.getString(), replaceField.getString()), z);
						}
						z = directionChoice.getSelectedIndex() == 1 ? z - 1
								: z + 1;
					}
					showEditor();
					break;
				case 15:
					performSearch();
				}

			}
		}
		// The implicit List reports a choice through SELECT_COMMAND, with the index in constructor
		// order.
		if (c == List.SELECT_COMMAND) {
			switch (editMenu.getSelectedIndex()) {
			case 0:
				currentBuffer().startSelection();
				showEditor();
				break;
			case 1:
				clipboard = currentBuffer().copySelection();
				currentBuffer().endSelection();
				showEditor();
				break;
			case 2:
				clipboard = currentBuffer().cutSelection();
				showEditor();
				break;
			case 3:
				currentBuffer().insert(clipboard);
				showEditor();
				break;
			case 4:
				// Search and Replace each build a fresh form, with Direction defaulting to index 2
				// and Ok and Back wired back to this listener.
				pendingAction = 15;
				form = new Form("Search");
				searchField = new TextField("String for search", "", 100,
						TextField.ANY);
				form.append(searchField);
				directionChoice = new ChoiceGroup("Direction",
						ChoiceGroup.EXCLUSIVE);
				directionChoice.append("Down", null);
				directionChoice.append("Up", null);
				directionChoice.append("From the beginning", null);
				directionChoice.setSelectedIndex(2, true);
				form.append(directionChoice);
				form.addCommand(okCommand);
				form.addCommand(backCommand);
				form.setCommandListener(this);
				main.display.setCurrent(form);
				break;
			case 5:
				pendingAction = 25;
				form = new Form("Replace");
				searchField = new TextField("String for search", "", 100,
						TextField.ANY);
				form.append(searchField);
				replaceField = new TextField("String for replace", "", 100,
						TextField.ANY);
				form.append(replaceField);
				directionChoice = new ChoiceGroup("Down",
						ChoiceGroup.EXCLUSIVE);
				directionChoice.append("Down", null);
				directionChoice.append("Up", null);
				directionChoice.append("From the beginning", null);
				directionChoice.setSelectedIndex(2, true);
				form.append(directionChoice);
				form.addCommand(okCommand);
				form.addCommand(backCommand);
				form.setCommandListener(this);
				main.display
						.setCurrent(form);
				break;
			case 6:
				// Opens the cursor line in a TextBox of up to 5000 characters. Its Ok lands in the
				// editBox branch above.
				editBox = new TextBox("LineEdit", (currentBuffer().lines
						.elementAt(currentBuffer().cursorLine(1))).toString(), 5000, TextField.ANY);
				editBox.addCommand(okCommand);
				editBox.addCommand(backCommand);
				editBox.setCommandListener(this);
				main.display
						.setCurrent(editBox);
				break;
			}
		}
	}

	private void showEditMenu() {
		main.display
				.setCurrent(editMenu);
	}

	private void showEditor() {
		main.display
				.setCurrent(this);
	}

	private void performSearch() {
		pendingAction = 15;
		form = new Form("Search");
		form.append("Searching");
		main.display
				.setCurrent(form);
		int z = directionChoice
				.getSelectedIndex() == 2 ? 0 : currentBuffer().cursorLine(1);
		while (z < currentBuffer().lines.size()
				&& z != -1) {
			if (currentBuffer().lines.elementAt(z).toString().toLowerCase().indexOf(searchField.getString()
							.toLowerCase()) >= 0) {
				currentBuffer().setCursor(0, z);
				break;
			}
			z = directionChoice
					.getSelectedIndex() == 1 ? (z == 0 ? -1 : z - 1) : z + 1;
		}
		showEditor();
	}

	public final void pointerPressed(int x, int y) {
		pointerDown(x, y);
	}

	public final void pointerReleased(int x, int y) {
		pointerUp();
	}
}
