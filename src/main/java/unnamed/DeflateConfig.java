/*
 * Holds deflate tuning constants as ten-entry tables indexed by compression level 0 to 9. Each
 * builder leaves index 0 at zero. maxStoredLength evaluates to 65531, the smaller of its two
 * bounds.
 */
package unnamed;

interface DeflateConfig {

	public static final int	maxStoredLength		= Math.min(65535, 65531);

	// Tuning tables indexed by compression level 0-9

	public static final int[]	goodLength			= createGoodLength();
	/**
	 * Levels 1-4 share 4, levels 5-7 share 8, and levels 8-9 share 32.
	 */
	static int[] createGoodLength() {
		int[] table = new int[10];
		table[1] =4;
		table[2] =4;
		table[3] =4;
		table[4] =4;
		table[5] =8;
		table[6] =8;
		table[7] =8;
		table[8] =32;
		table[9] =32;
		
		return table;
	}

	public static final int[]	maxLazy				= createMaxLazy();
	static int[] createMaxLazy() {
		int[] table = new int[10];
		table[1] =4;
		table[2] =5;
		table[3] =6;
		table[4] =4;
		table[5] =16;
		table[6] =16;
		table[7] =32;
		table[8] =128;
		table[9] =258;
		return table;
	}

	public static final int[]	niceLength			= createNiceLength();
	static int[] createNiceLength() {
		int[] table = new int[10];
		table[1] =8;
		table[2] =16;
		table[3] =32;
		table[4] =16;
		table[5] =32;
		table[6] =128;
		table[7] =128;
		table[8] =258;
		table[9] =258;
		return table;
	}

	/**
	 * The tables do not rise steadily with level: level 4 allows 16 chains, fewer than the 32 of
	 * level 3.
	 */
	public static final int[]	maxChain			= createMaxChain();
	static int[] createMaxChain() {
		int[] table = new int[10];
		table[1] =4;
		table[2] =8;
		table[3] =32;
		table[4] =16;
		table[5] =32;
		table[6] =128;
		table[7] =256;
		table[8] =1024;
		table[9] =4096;
		return table;
	}

	/**
	 * Splits the levels into two groups: 1 for levels 1-4 and 2 for levels 5-9, with level 0 left
	 * at 0.
	 */
	public static final int[]	configFunction		= createConfigFunction();
	static int[] createConfigFunction() {
		int[] table = new int[10];
		table[1] = 1;
		table[2] = 1;
		table[3] = 1;
		table[4] = 1;
		table[5] = 2;
		table[6] = 2;
		table[7] = 2;
		table[8] = 2;
		table[9] = 2;
		return table;
	}

}
