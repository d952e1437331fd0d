// Replacement of the maker's utility library (map with case-insensitive String keys).
package pt.bratevex.utils.common.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are kept in lower case, so keys differing only in case share one entry; keySet() gives
 * the lower-case keys and getCaseSensitive the spelling the key was last put with.
 */
public class CaseInsensitiveHashMap<V> extends HashMap<String, V> {

	private static final long serialVersionUID = 1L;

	/** Lower-case key to the spelling it was put with. */
	private final Map<String, String> originalKeys = new HashMap<String, String>();

	private static Object normalize(Object key) {
		return (key instanceof String ? ((String) key).toLowerCase() : key);
	}

	public String getCaseSensitive(String key) {
		return originalKeys.get(normalize(key));
	}

	@Override
	public V put(String key, V value) {
		String normalized = (String) normalize(key);
		originalKeys.put(normalized, key);
		return super.put(normalized, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends V> map) {
		for (Map.Entry<? extends String, ? extends V> entry : map.entrySet())
			put(entry.getKey(), entry.getValue());
	}

	@Override
	public V get(Object key) {
		return super.get(normalize(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(normalize(key));
	}

	@Override
	public V remove(Object key) {
		originalKeys.remove(normalize(key));
		return super.remove(normalize(key));
	}
}
