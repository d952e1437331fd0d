/*
 * Wraps New Relic agent calls behind one gate, re-checked on every call: the gate opens in
 * developer mode, in testing mode, or when New Relic monitoring is enabled. When the gate is
 * closed, custom parameters are dropped and the browser timing header and footer come back as
 * empty strings.
 */
package pt.bratevex.dif.utils.monitor;

import com.newrelic.api.agent.NewRelic;

import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.startup.NewRelicMonitorizationConfiguration;

public class MonitorUtil {
	
	public MonitorUtil() {
	}

	public static void addParameter(String key, String value) {
		// The conditions short-circuit, so the New Relic configuration instance is consulted only
		// outside developer and testing modes.
		if (DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode() || NewRelicMonitorizationConfiguration.getInstance().getEnabled()) {
			NewRelic.addCustomParameter(key, value);
		}
	}

	public static String getBrowserTimingFooter() {
		if (DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode() || NewRelicMonitorizationConfiguration.getInstance().getEnabled()) {
			return NewRelic.getBrowserTimingFooter();
		} else {
			// An empty string lets a page embed the footer unconditionally.
			return "";
		}
	}
	
	public static String getBrowserTimingHeader() {
		if (DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode() || NewRelicMonitorizationConfiguration.getInstance().getEnabled()) {
			return NewRelic.getBrowserTimingHeader();
		} else {
			return "";
		}
	}

}
