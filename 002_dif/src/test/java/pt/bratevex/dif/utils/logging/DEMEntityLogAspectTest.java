/*
 * Raises DIFLogAspect's logger to DEBUG and collects its messages through an interceptor. It then
 * runs the DEM loader's package search over the fixture package and looks for the lines that the
 * woven advice writes. In a finally block, the level is restored and any found classes are removed
 * from the class repository, so later tests start from the prior state.
 */
package pt.bratevex.dif.utils.logging;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import pt.bratevex.dif.codegen.util.DEMLoaderHelper;
import pt.bratevex.dif.utils.logging.demfixture.LogAspectTestProvider;
import pt.bratevex.log.ILogWrapper;
import pt.bratevex.log.ILoggerInterceptor;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.bytecode.holders.ClassHolder;

/**
 * The advice of DEMEntityLogAspect, woven at build time into DEMLoaderHelper, runs when the
 * loader searches a package for DEM entities.
 */
public class DEMEntityLogAspectTest {

	@Test
	public void packageSearchIsLoggedByTheWovenAspect() throws Exception {
		final List<String> lines = new CopyOnWriteArrayList<String>();
		ILogWrapper logger = DIFLogAspect.getLogger();
		LogLevel level = logger.getLevel();
		// The "Found the following" line is logged at DEBUG, so the level is raised first.
		logger.setLevel(LogLevel.DEBUG);
		logger.addInterceptor(new ILoggerInterceptor() {
			@Override
			public void onLogMessage(String message) {
				lines.add(message);
			}
		});
		String packageName = LogAspectTestProvider.class.getPackage().getName();
		List<ClassHolder> found = null;

		try {
			found = DEMLoaderHelper.getDEMEntityClassesInPackage(packageName);
		} finally {
			logger.setLevel(level);
			// The list is null when the search threw, and nothing is then removed.
			if (found != null)
				for (ClassHolder entity : found)
					entity.deleteClassFromRepository();
		}

		String all = lines.toString();
		assertTrue(all, all.contains("DEBUG [DIF Core] Package \"" + packageName + "\": Found the following DEM Entity classes\n   \\\n   | "
				+ LogAspectTestProvider.class.getName()));
		// The fixture package holds one class, so the analysed count is 1.
		assertTrue(all, all.contains("INFO [DIF Core] Package \"" + packageName + "\": Analysed 1 classes."));
	}
}
