/*
 * Passes startup only on a Java 8 runtime whose update number is at least 252; otherwise it fails
 * with one message giving the found and required versions. Whether a failure blocks startup
 * follows isMandatory, the inverse of a configuration flag.
 */
package pt.bratevex.dif.startup.checks;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.SystemUtils;

import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.startup.IStartupCheck;
import pt.bratevex.dif.startup.StartupCheckResult;

public class StartupCheckJavaVersion implements IStartupCheck {

	@Override
	public boolean isMandatory() {

		return !DIFStartupConfiguration.getAllowIncompatibleJavaToInitializeDIF();
	}

	@Override
	public StartupCheckResult validate() {

		int REQUIRED_JAVA_VERSION = 180;
		int REQUIRED_JAVA_VERSION_PATCH = 252;
		String JAVA_VERSION = System.getProperty("java.version");
		List<String> messages = new ArrayList<String>();

		// extract the patch version, in javaVersions like "1.8.0_252"

		Integer javaPatchVersion = 0;
		// A version with no underscore, such as "11.0.2", keeps patch 0 and fails.
		String[] splitJavaVersion = JAVA_VERSION.split("_");
		if (splitJavaVersion.length > 1) {
			// The leading digits of the suffix form the patch: "1.8.0_252-b09" gives 252.
			Matcher matcher = Pattern.compile("[0-9]*").matcher(splitJavaVersion[1]);
			if (matcher.find())
				javaPatchVersion = Integer.valueOf(matcher.group());
		}

		// This needs exactly 180, so newer major versions fail as well.
		boolean jdkCheck = (SystemUtils.JAVA_VERSION_INT == 180 && javaPatchVersion >= REQUIRED_JAVA_VERSION_PATCH);

		if (!jdkCheck) {

			// The message reads, for example, "[FAIL] JDK (found: 1.8.0_191, required: 180_252)".
			messages.add("[" + (jdkCheck ? " OK " : "FAIL") + "] JDK (found: " + JAVA_VERSION + ", required: "
					+ REQUIRED_JAVA_VERSION + "_" + REQUIRED_JAVA_VERSION_PATCH + ")");

			return new StartupCheckResult(false, messages);
		}

		return new StartupCheckResult(true);
	}
}
