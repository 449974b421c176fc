/*
 * Computes CRC-32 with the reflected polynomial 0xEDB88320, using a 256-entry table built once per
 * class. update may be called repeatedly to extend the value.
 */
package unnamed;

public final class Crc32Checksum {
	private int		crc	= 0;

	private static int[] crcTable = new int[256];

	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			int k = 8;
			while (--k >= 0) {
				if ((c & 1) != 0)
					c = 0xedb88320 ^ (c >>> 1);
				else
					c = c >>> 1;
			}
			crcTable[n] = c;
		}

	}

	public Crc32Checksum() {

	}

	public final long getValue() {
		return crc & 0xffffffffL;
	}

	public final void reset() {
		crc = 0;
	}

	public final void update(byte[] buf, int off, int len) {
		// Complementing on entry and again on exit keeps crc the finished value between calls.
		int c = ~crc;
		while (--len >= 0)
			c = crcTable[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
		crc = ~c;
	}
}
