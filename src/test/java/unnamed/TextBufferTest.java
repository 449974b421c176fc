package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextBufferTest {

	@Test
	public void cursorEdges() {
		TextBuffer b = new TextBuffer("t", false, 5);
		b.insertText("ab\ncd\n");
		// Left at column 0 goes to the end of the line above
		b.setCursor(0, 1);
		b.moveCursor(0);
		assertEquals(0, b.currentLine());
		assertEquals(2, b.column);
		// Right at a line's end goes to the start of the next
		b.moveCursor(2);
		assertEquals(1, b.currentLine());
		assertEquals(0, b.column);
		// Backspace at the very start does nothing
		b.setCursor(0, 0);
		b.backspace();
		assertEquals(2, b.lines.size());
		assertEquals("ab", b.lines.elementAt(0));
		assertEquals(0, b.column);
	}
}
