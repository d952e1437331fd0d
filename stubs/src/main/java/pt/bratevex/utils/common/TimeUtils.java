// Replacement of the maker's utility library (duration formatting).
package pt.bratevex.utils.common;

public class TimeUtils {

	public enum Scale {

		MILI_SECONDS(1L);

		private final long milisecs;

		Scale(long milisecs) {
			this.milisecs = milisecs;
		}
	}

	/**
	 * A duration as text, from its largest unit down: 90061001 ms gives "1d 1h 1m 1s 1ms". Units
	 * that are zero are left out; a zero duration gives "0ms".
	 */
	public static String getTimePassed(long time, Scale scale) {
		long milisecs = time * scale.milisecs;
		long[] sizes = {86400000L, 3600000L, 60000L, 1000L, 1L};
		String[] units = {"d", "h", "m", "s", "ms"};
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < sizes.length; i++) {
			long amount = milisecs / sizes[i];
			milisecs = milisecs % sizes[i];
			if (amount != 0) {
				if (result.length() > 0)
					result.append(' ');
				result.append(amount).append(units[i]);
			}
		}
		if (result.length() == 0)
			return "0ms";

		return result.toString();
	}
}
