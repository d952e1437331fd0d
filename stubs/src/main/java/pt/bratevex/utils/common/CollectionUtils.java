// Replacement of the maker's utility library (collection to text and back).
package pt.bratevex.utils.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

	/**
	 * "key1=value1,key2=value2", in the map's order; null for a null map.
	 */
	public static String keyValueMapToString(Map<String, String> map) {
		if (map == null)
			return null;

		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (result.length() > 0)
				result.append(',');
			result.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return result.toString();
	}

	/**
	 * Parses "key1=value1,key2=value2" (pairs may also be separated by '&amp;') into a map in the
	 * text's order. Keys and values are trimmed; a pair without '=' maps its key to an empty value.
	 */
	public static Map<String, Object> keyValueStringToMapObject(String text) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();

		if (text == null)
			return result;

		for (String pair : text.split("[,&]")) {
			if (pair.trim().length() == 0)
				continue;
			int equals = pair.indexOf('=');
			if (equals == -1)
				result.put(pair.trim(), "");
			else
				result.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
		}
		return result;
	}

	public static String listToCommaSeparatedString(List<String> list) {
		return listToSeparatedString(list, ",");
	}

	public static String listToSeparatedString(List<String> list, String separator) {
		return org.apache.commons.lang.StringUtils.join(list, separator);
	}
}
