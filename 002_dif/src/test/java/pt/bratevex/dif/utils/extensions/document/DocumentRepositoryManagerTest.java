/*
 * Exercises the document repository that is bound in the registry once DocumentManagerAPI has been
 * initialized. It covers a round trip of add, lookups, update and delete, a size limit, and
 * authorization that is checked through a stage dispatch under two sessions. It also covers an
 * image that DocumentParameter resizes before it is stored. Each test deletes the document it
 * added, because the database persists beyond the run.
 */
package pt.bratevex.dif.utils.extensions.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.dif.dem.objects.parameters.StageParametersDispatchTest.dispatch;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.test.params.DocumentStage;

/**
 * The document repository over the test database that dif2.properties names.
 */
public class DocumentRepositoryManagerTest {

	/**
	 * Set once by initializeRepository and shared by every test.
	 */
	private static IDocumentRepositoryManager repository;

	@BeforeClass
	public static void initializeRepository() throws Exception {
		// The API is initialized before the repository is looked up in the registry.
		new DocumentManagerAPI().initialize();
		repository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
	}

	@Test
	public void documentAddedReadUpdatedAndDeleted() throws Exception {
		// The database outlives the test run, so the names are unique to this run
		String creator = "creator" + System.nanoTime();
		byte[] content = "document content".getBytes(StandardCharsets.UTF_8);
		DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
		entry.setFileName(creator + ".txt");
		entry.setMimeType("txt");
		entry.setCreatorId(creator);
		entry.setBytes(content);

		// The id comes from the entry that addDocument returns.
		Long id = repository.addDocument(entry).getId();

		// Content comes back byte for byte; false is passed as getDocument's second argument.
		assertArrayEquals(content, repository.getDocument(id, false).getBytes());
		assertEquals(id, repository.getDocumentByOriginalFileName(creator + ".txt").get(0).getId());
		assertEquals(id, repository.getDocumentsByCreator(creator).get(0).getId());
		assertTrue(repository.getDocumentsByMimeType("txt").stream().anyMatch(document -> id.equals(document.getId())));

		entry.setFileName(creator + ".md");
		// Only the file name changes, and the bytes read back afterwards are the same.
		assertEquals(creator + ".md", repository.updateDocument(entry).getFileName());
		assertArrayEquals(content, repository.getDocument(id, false).getBytes());

		repository.deleteDocument(id);
		// A deleted id reads back as null rather than throwing.
		assertNull(repository.getDocument(id, false));
	}

	@Test
	public void documentReloadedByIdOnlyInASessionItIsAuthorizedIn() throws Exception {
		DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
		entry.setFileName("private.txt");
		entry.setBytes("private".getBytes(StandardCharsets.UTF_8));
		Long id = repository.addDocument(entry).getId();

		try {
			// The stranger's session was never authorized for this id, so the stage's document
			// field stays null.
			assertNull(((DocumentStage) dispatch("stranger", "documentstage", "document_docid", id.toString())
					.getStageInstance()).document);

			// Authorizes the id in a new session for "owner", so the same dispatch made as the
			// owner loads the document.
			repository.authorizeDocumentForCurrentSession(
					DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class).createSession("owner"), id);
			assertEquals(id, ((DocumentStage) dispatch("owner", "documentstage", "document_docid", id.toString())
					.getStageInstance()).document.getId());
		} finally {
			// The document is deleted even when an assertion above fails.
			repository.deleteDocument(id);
		}
	}

	@Test(expected = MaximumDocumentSizeException.class)
	public void documentLargerThanTheMaximumSizeRefused() throws Exception {
		DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
		entry.setFileName("large.bin");
		// The configured maximum is multiplied by 1024 and one byte is added, so the entry is
		// exactly one byte over; with a maximum of 1024 this gives 1048577 bytes.
		entry.setBytes(new byte[(DocumentRepositoryConfiguration.getInstance().getMaxDocumentSize() * 1024) + 1]);

		repository.addDocument(entry);
	}

	@Test
	public void imageResizedByTheDocumentParameter() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Builds a 200 by 100 image in memory and encodes it as PNG.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
		entry.setFileName("image.png");
		entry.setMimeType("png");
		entry.setBytes(png.toByteArray());

		// The form asks for the uploaded image to fit in 50x50
		DIFRequest request = new DIFRequest();
		// The parameter's id "photo" plus "_resize" names the requested bounds.
		request.addParameter("photo_resize", "50x50");
		DIFContext context = new DIFContext();
		context.setRequest(request);
		// The proxy answers getContext with the context that holds the request and returns null
		// for every other method.
		IStageInstance stageInstance = (IStageInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IStageInstance.class }, (proxy, method, args) -> "getContext".equals(method.getName()) ? context : null);

		DocumentParameter parameter = new DocumentParameter();
		parameter.initialize("photo", Entity.STAGE, "documentStage", null, false, true, ParameterScope.REQUEST, null, null, null, null);
		parameter.setValue(entry, stageInstance);

		Long id = repository.addDocument(parameter.getValueAsDocument(context)).getId();
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(repository.getDocument(id, false).getBytes()));
		repository.deleteDocument(id);

		// A 200x100 image that must fit inside 50x50 keeps its 2:1 ratio: the scale is 50/200 =
		// 0.25, which gives 50x25.
		assertEquals(50, stored.getWidth());
		assertEquals(25, stored.getHeight());
	}
}
