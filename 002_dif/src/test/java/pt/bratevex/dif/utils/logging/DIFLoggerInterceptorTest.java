package pt.bratevex.dif.utils.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.junit.Test;

import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.test.operations.OperationsStage;
import pt.bratevex.log.LogLevel;

/**
 * DIFLogger's interceptor: lines of a monitored class sent to the console, the other lines captured; the load-time
 * issues dumped at boot in developer mode (dif2.properties of the tests).
 */
public class DIFLoggerInterceptorTest {

	@Test
	public void monitoredClassGoesToTheConsoleAndOtherLinesAreCaptured() throws Exception {
		assertTrue(DIFInitializer.initialize(true, false));
		LoggingConfiguration.getInstance().setCaptureLogForClasses(DIFLoggerInterceptorTest.class.getName());
		DIFLoggerInterceptorImpl.reavaluateInterceptorState();
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		DIFLoggerInterceptor.getInstance().getCachedLinesSinceLastPool();
		try {
			DIFLogger.getLogger().debug("monitored line");
			DIFLogger.getLogger().warn("captured line");
		} finally {
			System.setOut(out);
			LoggingConfiguration.getInstance().setCaptureLogForClasses(null);
			DIFLoggerInterceptorImpl.reavaluateInterceptorState();
		}
		assertTrue(console.toString(), console.toString().contains("[DEBUG] monitored line"));
		assertFalse(console.toString().contains("captured line"));
		String lines = DIFLoggerInterceptor.getInstance().getCachedLinesSinceLastPool().toString();
		assertTrue(lines, lines.contains("WARN [DIF] captured line"));
		assertFalse(lines.contains("monitored line"));
	}

	@Test
	public void loadTimeIssuesAreDumpedAtBootInDeveloperMode() throws Exception {
		// A boot of its own, in a class loader of its own, whose interceptor sees the whole boot
		List<URL> classPath = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.add(new File(entry).toURI().toURL());
		}
		ClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		int handlers = Logger.getLogger("DIF").getHandlers().length;
		Thread.currentThread().setContextClassLoader(loader);
		String lines;
		try {
			// Registers the database driver for the callers of this class loader and of the test's own
			Class.forName("org.postgresql.Driver", true, loader);
			Class.forName("org.postgresql.Driver");
			// The dump is logged at INFO, under the default level of WARN
			Class<?> logLevel = loader.loadClass(LogLevel.class.getName());
			loader.loadClass(DIFStartupConfiguration.class.getName()).getMethod("setLogLevel", logLevel).invoke(null,
					logLevel.getField("INFO").get(null));
			assertEquals(Boolean.TRUE, loader.loadClass(DIFInitializer.class.getName())
					.getMethod("initialize", boolean.class, boolean.class).invoke(null, true, false));
			Object interceptor = loader.loadClass(DIFLoggerInterceptor.class.getName()).getMethod("getInstance").invoke(null);
			lines = interceptor.getClass().getMethod("getAllCachedLines").invoke(interceptor).toString();
		} finally {
			Thread.currentThread().setContextClassLoader(contextLoader);
			Thread.setDefaultUncaughtExceptionHandler(handler);
			// The other boot's console handler on the shared java.util.logging logger
			Handler[] dif = Logger.getLogger("DIF").getHandlers();
			if (dif.length > handlers) {
				Logger.getLogger("DIF").removeHandler(dif[dif.length - 1]);
			}
		}
		assertTrue(lines, lines.contains("INFO [DIF] DIF Issues found:"));
		assertTrue(lines, lines.contains("  > [" + OperationsStage.class.getName() + "]"));
	}
}
