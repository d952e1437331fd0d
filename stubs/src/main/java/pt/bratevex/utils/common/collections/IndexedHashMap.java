// Replacement of the maker's utility library (insertion-ordered map with access by position).
package pt.bratevex.utils.common.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class IndexedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * The value at the position in insertion order (0 is the oldest entry still present).
	 */
	public V getByPosition(int position) {
		Iterator<V> values = values().iterator();
		for (int i = 0; i < position; i++)
			values.next();

		return values.next();
	}
}
