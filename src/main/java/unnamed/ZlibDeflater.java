/*
 * Produces zlib-wrapped or raw deflate output. A DeflaterEngine compresses input into a shared
 * PendingBuffer, and deflate drains that buffer into the caller's array. A state word tracks
 * progress: 0x10 busy, 0x4 flushing, 0x8 finishing, and 0x2 added once the trailer is queued, so
 * 0x1e means finished. setInput is refused once finish has been called.
 */
package unnamed;

public final class ZlibDeflater {

	// No level yet, so the constructor's setLevel reaches the engine even for level 0
	private int		level = -1;

	private boolean noHeader;

	private DeflaterEngine	engine;

	private PendingBuffer	pendingBuffer;

	private int		state;

	private long	totalOut;

	public ZlibDeflater() {
		this(-1, false);
	}

	public ZlibDeflater(int level, boolean nowrap) {
		pendingBuffer = new PendingBuffer();
		noHeader = nowrap;
		engine = new DeflaterEngine(pendingBuffer);
		engine.setStrategy(0);
		setLevel(level);
		reset();
	}

	public final void reset() {
		// Raw output starts busy, so no header is written. Otherwise state 0 marks the header as
		// still due.
		state = (noHeader ? 0x10 : 0x0);
		totalOut = 0;
		pendingBuffer.bitCount = 0;
		pendingBuffer.end = 0;
		pendingBuffer.start = 0;
		engine.reset();
	}

	public final int getTotalOut() {
		return (int) totalOut;
	}

	final void setFlushFlag() {
		state |= 0x4; // IS_FLUSHING
	}

	public final void finish() {
		state |= 0xc; // IS_FINISHING
	}

	public final boolean isFinished() {
		// Finished also requires every pending byte to have been handed out.
		return (state == 0x1e) // FINISHED_STATE
				&& pendingBuffer.isFlushed();
	}

	public final boolean needsInput() {
		return engine.needsInput();
	}

	public final void setInput(byte[] b, int off, int len) {
		if ((state & 0x8) != 0) // IS_FINISHING
			throw new IllegalStateException("finish()/end() already called");
		engine.setInput(b, off, len);
	}

	public final void setLevel(int lvl) {
		// -1 maps to the default level 6. Any other value outside 0-9 is rejected.
		if (lvl == -1)
			lvl = 6;
		else if (lvl < 0
				|| lvl > 9)
			throw new IllegalArgumentException();

		if (level != lvl) {
			level = lvl;
			engine.setLevel(lvl);
		}
	}

	public final int deflate(byte[] output, int offset, int length) {
		int count = length;

		if (state == 0x7f) // CLOSED_STATE
			throw new IllegalStateException("Deflater closed");

		if (state < 0x10) // INIT_STATE
		{
			// Levels 1-2 give 0, 3-4 give 1, 5-6 give 2 and 7-8 give 3. Level 0 (-1) and level 9
			// (4) fall outside 0-3 and become 3.
			int level_flags = ((level - 1) >> 1);
			if (level_flags < 0 || level_flags > 3)
				level_flags = 3;
			level_flags = 0x7800 | level_flags << 6;
			if ((state & 0x1) != 0) // IS_SETDICT
				level_flags |= 0x20;
			// Rounds the header up to a multiple of 31, as the zlib header check requires. Level 6
			// gives 0x7880 = 30848, remainder 3, plus 28 = 30876 = 0x789C.
			level_flags += 31 - level_flags % 31;

			pendingBuffer.writeShort(level_flags);
			if ((state & 0x1) != 0) // IS_SETDICT
			{
				int dictId = engine.getAdler();
				engine.resetAdler();
				pendingBuffer.writeShort(dictId >> 16);
				pendingBuffer.writeShort(dictId & 0xffff);
			}
			state = (0x10 // BUSY_STATE
					| (state & (0xc))); // FLUSHING_STATE or
			// FINISHING_STATE
		}

		for (;;) {
			// Drains pending bytes first, then asks the engine for more, until the caller's space
			// is full or the stream has finished.
			int bytes = pendingBuffer.flush(output, offset, count);
			offset += bytes;
			totalOut += bytes;
			count -= bytes;
			if (count == 0 || state == 0x1e) // FINISHED_STATE
				break;
			if (!engine.deflate(
					(state & 0x4) != 0, // IS_FLUSHING
					(state & 0x8) != 0)) // IS_FINISHING
			{
				// The engine has made no progress. With neither a flush nor a finish requested it
				// needs more input, so the bytes written so far are returned.
				if (state == 0x10) // BUSY_STATE
					// We need more input now
					return length - count;
				else if (state == 0x14) // FLUSHING_STATE
				{
					if (level != 0) {
						// Write 10-bit padding until the pending bits
						// reach past the next byte boundary
						int neededbits = 8
								+ ((-pendingBuffer.bitCount) & 7);
						while (neededbits > 0) {
							pendingBuffer.writeBits(2, 10);
							neededbits -= 10;
						}
					}
					state = 0x10; // BUSY_STATE
				} else if (state == 0x1c) // FINISHING_STATE
				{
					// Byte-aligns, then appends the Adler-32 of the input in two big-endian shorts
					// unless raw output was chosen.
					pendingBuffer.alignToByte();
					if (!noHeader) {
						int adler = engine.getAdler();
						pendingBuffer.writeShort(adler >> 16);
						pendingBuffer.writeShort(adler & 0xffff);
					}
					state = 0x1e; // FINISHED_STATE
				}
			}
		}
		return length - count;
	}

}
