/*
 * Computes an Adler-32 checksum incrementally: update adds each byte to two sums kept modulo 65521
 * and stores them packed with s2 in the high half and s1 in the low half. reset restarts the value
 * at 1.
 */
package unnamed;

public final class Adler32Checksum {
	private int	checksum;

	public Adler32Checksum() {
		reset();
	}

	public final void reset() {
		checksum = 1;
	}

	public final void update(byte[] buffer, int offset, int len) {
		int s1 = checksum & 0xffff;
		int s2 = checksum >>> 16;

		while (len > 0) {
			// Chunks of at most 3800 bytes keep both sums within int range until each reduction.
			int n = 3800;
			if (n > len)
				n = len;
			len -= n;
			while (--n >= 0) {
				s1 = s1 + (buffer[offset++] & 0xff);
				s2 = s2 + s1;
			}
			s1 %= 65521;
			s2 %= 65521;
		}
		checksum = (s2 << 16) | s1;
	}

	public final long getValue() {
		return checksum & 0xffffffffL;
	}
}
