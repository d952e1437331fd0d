/*
 * Checks, through the dispatch helper of StageParametersDispatchTest, that a stage's injected
 * messages follow the session language, that redirects are followed and capped, and that stage
 * exceptions reach error views, error stages and handler stages. Each dispatch runs in a session
 * named by its first argument, so tests that use different IDs share no session state. The
 * framework is booted once for the class. The message test swaps the thread's context class loader
 * and refreshes the message cache, and it restores both in a finally block so later lookups see
 * the usual messages again.
 */
package pt.bratevex.dif.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static pt.bratevex.dif.dem.objects.parameters.StageParametersDispatchTest.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.test.params.FlowTestException;
import pt.bratevex.dif.test.params.RulesStage;

/**
 * The stage's messages, redirects and the routing of a stage's exception, through the HTTP channel's dispatcher, on
 * the stages of pt.bratevex.dif.test.params.
 */
public class StageFlowDispatchTest {

	@BeforeClass
	public static void boot() {
		// Every later registry lookup and dispatch depends on this boot succeeding, so a failed
		// boot stops the class here.
		assertTrue(DIFInitializer.initialize(true, false));
	}

	@Test
	public void injectedMessagesFollowTheSessionLanguageWithFallbackAndRefreshCacheReloadsThem() throws Exception {
		// The messages map is read from the stage instance that the dispatcher built for the
		// request.
		Map<String, String> messages = ((RulesStage) dispatch("en", "rulesstage").getStageInstance()).messages;
		assertEquals("Good morning", messages.get("greeting"));
		// Merged from the application and the service
		assertEquals("Parameters", messages.get("appTitle"));
		assertEquals("Parameters service", messages.get("serviceTitle"));

		// The language is set on the session with ID pt before the dispatch below, which gets its
		// session through the same createSession call with that ID.
		DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class).createSession("pt").setLanguage("pt");
		messages = ((RulesStage) dispatch("pt", "rulesstage").getStageInstance()).messages;
		assertEquals("Bom dia", messages.get("greeting"));
		// No Portuguese text: the default language's
		assertEquals("E-mail address", messages.get("email"));

		// A message file that appears on the class path is read only after refreshCache
		IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
		// The temporary folder becomes an extra class path root, so the message file has to sit
		// under the same messages/testprovider/paramsapp/paramsservice path that the stage's
		// bundled file uses.
		File folder = Files.createTempDirectory("messages").toFile();
		File file = new File(folder, "messages/testprovider/paramsapp/paramsservice/RulesStage.messages");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The line is written as ISO-8859-1 bytes; plain ASCII text such as greeting=Hello has
			// the same bytes in that encoding.
			out.write("greeting=Hello\n".getBytes("ISO-8859-1"));
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The new loader has the current loader as its parent, so the temporary folder is searched
		// as well as the existing class path.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {folder.toURI().toURL()}, loader));
		try {
			messages = messageManager.getMessages(DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)
					.getStage("rulesstage"), "en");
			// The file is already visible to the loader, yet the cached text is still returned
			// until the cache is refreshed.
			assertEquals("Good morning", messages.get("greeting"));
			messageManager.refreshCache();
			messages = messageManager.getMessages(DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class)
					.getStage("rulesstage"), "en");
			assertEquals("Hello", messages.get("greeting"));
		} finally {
			// The loader is restored before the refresh, so the cache is rebuilt without the
			// temporary file and greeting reads Good morning again.
			Thread.currentThread().setContextClassLoader(loader);
			messageManager.refreshCache();
		}
	}

	@Test
	public void redirectIsFollowedAndEndlessRedirectsAreCanceled() throws Exception {
		// redirectstage ends on rulesstage, and the email field it sets shows that the redirected
		// request carried a value through.
		DIFResponse response = dispatch("redirect", "redirectstage");
		assertEquals("rulesstage", response.getStageInstance().getID());
		assertEquals("redirected", ((RulesStage) response.getStageInstance()).email);
		try {
			// loopstage keeps redirecting, so the dispatcher has to stop it; the expected message
			// names the limit of 30.
			dispatch("redirect", "loopstage");
			fail("The redirects were not canceled");
		} catch (ControllerException e) {
			assertEquals("More than 30 redirections: request canceled", e.getMessage());
		}
	}

	@Test
	public void stageExceptionReachesItsErrorViewItsErrorStageAndItsHandlerStage() throws Exception {
		// The exception is handed to the error view as the stage result named Exception.
		DIFResponse response = dispatch("errors", "errorviewstage");
		assertEquals("failed.jsp", response.getView().getTarget());
		assertEquals("to the error view", ((Exception) response.getStageResult("Exception")).getMessage());

		response = dispatch("errors", "errorstagestage");
		assertEquals("errortarget", response.getStageInstance().getID());
		assertEquals("errortarget.jsp", response.getView().getTarget());
		assertEquals("to the error stage", ((Exception) response.getStageResult("Exception")).getMessage());

		// The handler stage gets both the exception and the original request object, and
		// assertSame checks that it is the same request instance.
		response = dispatch("errors", "unhandledstage");
		assertEquals("handlerstage", response.getStageInstance().getID());
		assertTrue(response.getStageResult("Exception") instanceof FlowTestException);
		assertSame(response.getRequest(), response.getStageResult("Original Request"));

		// A handler of a more general exception neither takes over from the handler stage nor, once removed, unregisters it
		ExceptionHandlers.addExceptionHandler("java.lang.Throwable", "errortarget");
		try {
			assertEquals("handlerstage", ExceptionHandlers.getExceptionHandler(new FlowTestException("deeper") {}.getClass()));
		} finally {
			ExceptionHandlers.removeExceptionHandler("java.lang.Throwable");
		}
		// handlerstage also handles another exception, so removing the Throwable mapping must
		// leave it registered as a handler.
		ExceptionHandlers.addExceptionHandler("java.lang.Throwable", "handlerstage");
		ExceptionHandlers.removeExceptionHandler("java.lang.Throwable");
		assertTrue(ExceptionHandlers.isExceptionHandler("handlerstage"));
	}

	@Test
	public void unmappedExceptionGoesToTheDefaultErrorViewElseToTheDefaultErrorStage() throws Exception {
		// With no mapping for the exception, the default error view is used when the stage leads
		// there, and the default error stage otherwise.
		DIFResponse response = dispatch("errors", "defaulterrorviewstage");
		assertEquals("default-error.jsp", response.getView().getTarget());
		assertEquals("to the default error view", ((Exception) response.getStageResult("Exception")).getMessage());

		response = dispatch("errors", "defaulterrorstagestage");
		assertEquals("errortarget", response.getStageInstance().getID());
		assertEquals("to the default error stage", ((Exception) response.getStageResult("Exception")).getMessage());
	}
}
