/*
 * Checks that the template manager fills ${...} placeholders from a value map, picks a template by
 * language, and keeps each loaded template in a cache until the server's refresh message clears
 * it. A language with no template of its own, fr here, gets the bare one. The second half writes
 * templates into a temporary folder, adds that folder to the classpath through a child context
 * class loader, and restores the previous loader at the end.
 */
package pt.bratevex.dif.utils.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pt.bratevex.dif.servermanager.messages.ServerMessageRefreshMessages;
import pt.bratevex.dif.startup.DIFInitializer;

/**
 * Templates through the template manager: opstest/greeting.txt in Portuguese and bare, and one written to a folder.
 */
public class TemplateUtilsTest {

	@Rule
	public TemporaryFolder	folder	= new TemporaryFolder();

	@Test
	public void templateInTwoLanguagesFilledAndItsCacheRefreshed() throws Exception {
		// Start-up must succeed before any template is read.
		assertTrue(DIFInitializer.initialize(true, false));
		Map<String, String> values = new HashMap<String, String>();
		values.put("name", "Ana");
		values.put("place", "Braga");
		assertEquals("Ola Ana, de Braga", TemplateUtils.getTemplateContent("opstest/greeting.txt", "pt", values).toString());
		// fr has no variant, so the bare template is used; it has no ${place}, so that value goes
		// unused.
		assertEquals("Hello Ana", TemplateUtils.getTemplateContent("opstest/greeting.txt", "fr", values).toString());

		// TemporaryFolder deletes this folder after the test; the opstest subfolder matches the
		// template path asked for below.
		File template = new File(folder.newFolder("opstest"), "note.txt");
		Files.write(template.toPath(), "Old ${name}".getBytes());
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// The new loader asks the previous one first, so opstest/note.txt comes from the temporary
		// folder only because no earlier loader has it.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}, previous));
		try {
			// The first read loads the file and caches its content.
			assertEquals("Old Ana", TemplateUtils.getTemplateContent("opstest/note.txt", "pt", values).toString());
			Files.write(template.toPath(), "New ${name}".getBytes());
			// The file changed on disk, but the cached content is still returned.
			assertEquals("Old Ana", TemplateUtils.getTemplateContent("opstest/note.txt", "pt", values).toString());
			// The refresh message clears the cache; it is run with a null argument, and the test
			// requires it to report success.
			assertTrue(new ServerMessageRefreshMessages().execute(null).isSuccess());
			assertEquals("New Ana", TemplateUtils.getTemplateContent("opstest/note.txt", "pt", values).toString());
			// A template of several lines keeps its line breaks
			Files.write(new File(template.getParentFile(), "letter.txt").toPath(), "Dear ${name},\nwelcome".getBytes());
			// letter.txt was never cached, so it is read from disk, and the \n must survive the
			// filling.
			assertEquals("Dear Ana,\nwelcome", TemplateUtils.getTemplateContent("opstest/letter.txt", "pt", values).toString());
		} finally {
			// Restored even when an assertion fails, so later code on this thread does not see the
			// temporary folder.
			Thread.currentThread().setContextClassLoader(previous);
		}
	}
}
