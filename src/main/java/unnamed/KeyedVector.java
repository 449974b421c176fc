package unnamed;

import java.util.Vector;

/**
 * Values live in this Vector and their keys in a parallel Vector at the same index. Calling
 * inherited Vector mutators directly breaks that pairing. Keys match by equals().
 */
public final class KeyedVector extends Vector {

	// Class members
	private Vector	keys	= new Vector();

	public KeyedVector() {
		super();
	}

	public final void putPair(Object key, Object value) {
		int x = keys.indexOf(key);
		// An existing key keeps its position and only its value is replaced.
		if (x >= 0) {
			// Put the new key over the old
			// key
			keys.setElementAt(key, x);
			// Put the new value over the old one
			setElementAt(value, x);
			return;
		}
		keys.addElement(key);
		addElement(value);
	}

	public final Object lookup(Object key) {
		int x = keys.indexOf(key);
		// A missing key and a key stored with a null value both return null.
		if (x >= 0) {
			return elementAt(x);
		}
		return null;
	}

	public final void removeKey(Object key) {
		int x = keys.indexOf(key);
		if (x >= 0) {
			keys.removeElementAt(x);
			removeElementAt(x);
		}
	}

	public final void clearAll() {
		keys.removeAllElements();
		removeAllElements();
	}
}
