package unnamed;

/**
 * Sleeps 1 s, then clears the editor's pending multi-tap key. cancel() interrupts the sleep so
 * nothing is cleared.
 */
final class MultiTapTimer extends Thread {
	// Clears the pending multi-tap key after a pause
	private TextEditor			owner;
	final Object lock;

	MultiTapTimer(TextEditor reference) {
		owner = reference;
		// A string literal is interned, so every timer instance shares this one monitor.
		lock = "killtoken";
	}

	public final void cancel() {
		synchronized (lock) {
			this.interrupt();
		}
	}

	public final void run() {
		try {
			Thread.sleep(1000); // Sleep for one second
			synchronized (lock) {
				if (isInterrupted()) {
					return; // Cancelled just after the sleep
				}
				owner.multiTapKey = -1; // Reset the multi-tap key
				owner.multiTapIndex = -1;
				owner.repaint();
			}
		} catch (Exception e) {
			return; // Exit on error / interrupt (cancel)
		}
	}
}
