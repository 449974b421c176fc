package unnamed;

import java.util.Vector;

/**
 * One open text as a Vector of lines, with a cursor, the lines in view and a selection.
 */
public final class TextBuffer {

	public Vector	lines	= new Vector();

	// The cursor's row on screen, so its line is topLine + row
	public int		row;

	public int		column;

	public int		topLine;

	// Horizontal scroll in pixels, kept by TextEditor.paint
	public int		scrollX;

	public boolean	selecting;

	// Set by orderSelection
	public int		selStartLine, selStartColumn, selEndLine, selEndColumn;

	private int		visibleLines;

	// Where startSelection put the selection's fixed end
	private int		anchorLine, anchorColumn;

	/**
	 * @param name	and flag: nothing here needs them
	 */
	public TextBuffer(String name, boolean flag, int visibleLines) {
		this.visibleLines = visibleLines;
	}

	private String line(int i) {
		return (String) lines.elementAt(i);
	}

	public int currentLine() {
		return topLine + row;
	}

	// Every caller passes 1 and gets the cursor's line
	public int cursorLine(int n) {
		return currentLine();
	}

	public void setVisibleLines(int n) {
		visibleLines = n;
		setCursor(column, currentLine());
	}

	/**
	 * Moves the cursor, keeping its column within the line and its line in view.
	 */
	public void setCursor(int column, int line) {
		this.column = Math.min(column, line(line).length());
		if (line < topLine) {
			topLine = line;
		}
		if (line >= topLine + visibleLines) {
			topLine = line - visibleLines + 1;
		}
		row = line - topLine;
	}

	// 0 left, 1 up, 2 right, 3 down
	public void moveCursor(int direction) {
		int l = currentLine();
		int c = column;
		if (direction == 0 && c == 0 && l > 0) {
			c = line(--l).length();
		} else if (direction == 0 && c > 0) {
			c--;
		} else if (direction == 2 && c == line(l).length() && l < lines.size() - 1) {
			l++;
			c = 0;
		} else if (direction == 2) {
			c++;
		} else if (direction == 1 && l > 0) {
			l--;
		} else if (direction == 3 && l < lines.size() - 1) {
			l++;
		}
		setCursor(c, l);
	}

	/**
	 * Inserts at the cursor, "\n" splitting the line, and puts the cursor after the text.
	 */
	public void insert(String s) {
		int l = currentLine();
		String tail = line(l).substring(column);
		s = line(l).substring(0, column) + s;
		int i;
		while ((i = s.indexOf('\n')) >= 0) {
			lines.setElementAt(s.substring(0, i), l++);
			lines.insertElementAt("", l);
			s = s.substring(i + 1);
		}
		lines.setElementAt(s + tail, l);
		setCursor(s.length(), l);
	}

	public void typeText(String s) {
		insert(s);
	}

	// Removes the character before the cursor, joining lines at column 0
	public void backspace() {
		int l = currentLine();
		int c = column;
		moveCursor(0);
		remove(currentLine(), column, l, c);
	}

	// Removes from (line1, column1) to (line2, column2) and puts the cursor at the start
	private void remove(int line1, int column1, int line2, int column2) {
		String s = line(line1).substring(0, column1) + line(line2).substring(column2);
		for (int i = line2; i > line1; i--) {
			lines.removeElementAt(i);
		}
		lines.setElementAt(s, line1);
		setCursor(column1, line1);
	}

	/**
	 * Appends to the end of the text, as lines each followed by "\n", leaving the cursor.
	 */
	public void insertText(String text) {
		int i;
		while ((i = text.indexOf('\n')) >= 0) {
			lines.addElement(text.substring(0, i));
			text = text.substring(i + 1);
		}
		if (text.length() > 0) {
			lines.addElement(text);
		}
	}

	public void startSelection() {
		anchorLine = currentLine();
		anchorColumn = column;
		selecting = true;
	}

	// The anchor and the cursor, whichever comes first as the start
	public void orderSelection() {
		int l = currentLine();
		boolean back = l < anchorLine || l == anchorLine && column < anchorColumn;
		selStartLine = back ? l : anchorLine;
		selStartColumn = back ? column : anchorColumn;
		selEndLine = back ? anchorLine : l;
		selEndColumn = back ? anchorColumn : column;
	}

	public String copySelection() {
		if (!selecting) {
			return "";
		}
		orderSelection();
		String s = "";
		for (int i = selStartLine; i <= selEndLine; i++) {
			s += (i > selStartLine ? "\n" : "")
					+ line(i).substring(i == selStartLine ? selStartColumn : 0,
							i == selEndLine ? selEndColumn : line(i).length());
		}
		return s;
	}

	public void endSelection() {
		selecting = false;
	}

	public String cutSelection() {
		String s = copySelection();
		if (selecting) {
			remove(selStartLine, selStartColumn, selEndLine, selEndColumn);
		}
		selecting = false;
		return s;
	}

	/**
	 * Replaces every occurrence of find, ignoring case, by with.
	 */
	public static String replace(String text, String find, String with) {
		if (find.length() == 0) {
			return text;
		}
		String s = "";
		int i;
		while ((i = text.toLowerCase().indexOf(find.toLowerCase())) >= 0) {
			s += text.substring(0, i) + with;
			text = text.substring(i + find.length());
		}
		return s + text;
	}
}
