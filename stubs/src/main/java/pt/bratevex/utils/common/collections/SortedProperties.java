// Replacement of the maker's utility library (Properties stored with sorted keys).
package pt.bratevex.utils.common.collections;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Properties whose entries come out sorted by key, so store() writes them in key order.
 */
public class SortedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		Set<Map.Entry<Object, Object>> sorted = new TreeSet<Map.Entry<Object, Object>>(Comparator.comparing(entry -> entry.getKey().toString()));
		sorted.addAll(super.entrySet());
		return Collections.unmodifiableSet(sorted);
	}
}
