/*
 * Checks that the checksum classes match java.util.zip's Adler32 and CRC32 on the same 10000
 * bytes, and that KeyedVector replaces a repeated key's value in place and can remove it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.zip.Adler32;
import java.util.zip.CRC32;

import org.junit.Test;

public class LibraryTest {
	// Long enough to cross Adler32Checksum's 3800-byte chunks.
	private static final byte[] DATA = new byte[10000];
	static {
		for (int i = 0; i < DATA.length; i++) {
			// The cast keeps only the low 8 bits, so values wrap: i = 9 gives 286, stored as 30.
			DATA[i] = (byte) (i * 31 + 7);
		}
	}

	@Test
	public void adler32MatchesJavaUtilZip() {
		Adler32Checksum ours = new Adler32Checksum();
		ours.update(DATA, 0, DATA.length);
		Adler32 theirs = new Adler32();
		theirs.update(DATA, 0, DATA.length);
		assertEquals(theirs.getValue(), ours.getValue());
	}

	@Test
	public void crc32MatchesJavaUtilZip() {
		Crc32Checksum ours = new Crc32Checksum();
		// Two 5000-byte updates must give the same value as one update over all the bytes.
		ours.update(DATA, 0, 5000);
		ours.update(DATA, 5000, 5000);
		CRC32 theirs = new CRC32();
		theirs.update(DATA, 0, DATA.length);
		assertEquals(theirs.getValue(), ours.getValue());
	}

	@Test
	public void keyedVectorPutOverLookupAndRemove() {
		KeyedVector v = new KeyedVector();
		v.putPair("a", "1");
		v.putPair("b", "2");
		v.putPair("a", "3");
		assertEquals(2, v.size());
		assertEquals("3", v.lookup("a"));
		// Putting "a" again replaced its value at index 0 instead of appending.
		assertEquals("3", v.elementAt(0));
		v.removeKey("a");
		assertNull(v.lookup("a"));
		assertEquals("2", v.lookup("b"));
	}
}
