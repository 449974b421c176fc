package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that can keep a band at its bottom for an on-screen keypad, whose keys a touch
 * presses through keyPressed.
 */
public abstract class KeypadCanvas extends Canvas {

	// Key codes of the band, 6 to a row, 0 for no key: the phone keys, then Clear, the arrows
	// around Fire, and Close
	private final static int[]	KEYS		= { KEY_NUM1, KEY_NUM2, KEY_NUM3, -8, -1, -7, KEY_NUM4,
			KEY_NUM5, KEY_NUM6, -3, -5, -4, KEY_NUM7, KEY_NUM8, KEY_NUM9, 0, -2, 0, KEY_STAR, KEY_NUM0,
			KEY_POUND, 0, 0, 0 };

	// Labels of the codes -1 to -8
	private final static String[]	LABELS	= { "^", "v", "<", ">", "Ok", "", "X", "C" };

	private boolean				keypad;

	// Index in KEYS of the key shown pressed, or -1
	private int					pressed		= -1;

	public void setFullScreen(boolean mode) {
		setFullScreenMode(mode);
	}

	public void enableOnScreenKeypad() {
		keypad = true;
	}

	public int getCanvasWidth() {
		return getWidth();
	}

	public int getCanvasHeight() {
		return keypad ? getHeight() - 4 * keyHeight() : getHeight();
	}

	private int keyHeight() {
		return getHeight() / 11;
	}

	public void paintKeypad(Graphics g) {
		if (!keypad) {
			return;
		}
		int w = getWidth() / 6;
		int h = keyHeight();
		g.setColor(0x404040);
		g.fillRect(0, getCanvasHeight(), getWidth(), getHeight() - getCanvasHeight());
		for (int i = 0; i < KEYS.length; i++) {
			int x = i % 6 * getWidth() / 6;
			int y = getCanvasHeight() + i / 6 * h;
			if (KEYS[i] != 0) {
				g.setColor(i == pressed ? 0x80FF80 : 0xE0E0E0);
				g.fillRect(x + 1, y + 1, w - 2, h - 2);
				g.setColor(0x000000);
				g.drawString(KEYS[i] > 0 ? "" + (char) KEYS[i] : LABELS[-KEYS[i] - 1], x + w / 2,
						y + (h - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	public void pointerDown(int x, int y) {
		int i = (y - getCanvasHeight()) / keyHeight() * 6 + x * 6 / getWidth();
		if (keypad && y >= getCanvasHeight() && i < KEYS.length && KEYS[i] != 0) {
			pressed = i;
			keyPressed(KEYS[i]);
		}
	}

	public void pointerUp() {
		pressed = -1;
		repaint();
	}
}
