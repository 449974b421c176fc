package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The grid of symbols that '0' opens over the editor, with one symbol marked.
 */
public final class SymbolPicker {

	// The printable ASCII symbols that the keys do not give, 7 to a row
	private final static String	SYMBOLS	= "\"#$%&'()*+-/:;<=>@[\\]^_`{|}~";

	private final static int	COLUMNS	= 7;

	private static int			selected	= 0;

	public static void paint(Graphics g, Font font, int width, int height, int page) {
		int size = font.getHeight() + 4;
		int x0 = (width - COLUMNS * size) / 2;
		int y0 = (height - SYMBOLS.length() / COLUMNS * size) / 2;
		g.setColor(0xFFFFFF);
		g.fillRect(x0, y0, COLUMNS * size, SYMBOLS.length() / COLUMNS * size);
		for (int i = 0; i < SYMBOLS.length(); i++) {
			int x = x0 + i % COLUMNS * size;
			int y = y0 + i / COLUMNS * size;
			if (i == selected) {
				g.setColor(0xB0C5E3);
				g.fillRect(x, y, size, size);
			}
			g.setColor(0x000000);
			g.drawRect(x, y, size, size);
			g.drawString(SYMBOLS.substring(i, i + 1), x + size / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	// Up and down keep the column, since the symbols fill whole rows
	public static void moveUp() {
		selected = (selected + SYMBOLS.length() - COLUMNS) % SYMBOLS.length();
	}

	public static void moveDown() {
		selected = (selected + COLUMNS) % SYMBOLS.length();
	}

	public static void moveLeft() {
		selected = (selected + SYMBOLS.length() - 1) % SYMBOLS.length();
	}

	public static void moveRight() {
		selected = (selected + 1) % SYMBOLS.length();
	}

	public static String getSelected() {
		return SYMBOLS.substring(selected, selected + 1);
	}

	public static void close() {
		selected = 0;
	}
}
