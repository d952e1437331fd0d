package pt.bratevex.dif.test.ops;

import pt.bratevex.dif.utils.cache.AbstractBusinessCache;

/**
 * A business cache that expires at once and counts its clears.
 */
public class TestBusinessCache extends AbstractBusinessCache {

	public volatile int	clears	= 0;

	public TestBusinessCache() {
		super("Tests", "Test cache", "Expires at once");
	}

	@Override
	public long getExpirationTime() {
		return 0;
	}

	@Override
	protected boolean internalClearCache() {
		clears++;
		return true;
	}
}
