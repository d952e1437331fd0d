/*
 * Starts a GreenMail SMTP server on a free local port and points the shared MailConfiguration at
 * it. Mail is then sent directly, with a repository document, through MailMemoryPool, by the
 * CheckMail sanity check and by the error log manager, and finally to a port where nothing
 * listens. MailConfiguration and LoggingConfiguration are shared singletons, so tests that change
 * them put the values back in finally. The DIFInitializer flag is set to true for the class and
 * restored afterwards. Mailboxes are purged before each test, so receive(n) counts only this
 * test's mail.
 */
package pt.bratevex.dif.utils.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.dif.pools.impl.MemoryActionPoolImpl;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.utils.extensions.document.DocumentManagerAPI;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.jobs.DIFJobsManagerTest;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.dif.utils.logging.LoggingConfiguration;
import pt.bratevex.dif.utils.mail.sanitycheck.CheckMail;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Mails sent directly, through the mail pool and by the mail sanity check, received by a local SMTP server.
 */
public class MailSenderTest {

	/**
	 * Holds non-ASCII characters and a cid reference that matches the "logo" key of the inline
	 * image.
	 */
	private static final String BODY = "<p>Olá, o relatório <img src=\"cid:logo\"/></p>";

	private static GreenMail greenMail;

	private static MailConfiguration configuration;

	private static int port;

	private static boolean wasInitialized;

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed at once, so the port
	 * is free for GreenMail or, in the failure test, has no listener.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		port = freePort();
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();

		configuration = (MailConfiguration) MailConfiguration.getInstance();
		configuration.setMailServer("127.0.0.1");
		configuration.setMailServerPort(port);
		configuration.setDefaultFromAddress("dif@localhost");
		// A short wait between attempts keeps the retry test quick.
		configuration.setMaxAttemptsWaitTimeBetweenAttempts(100L);
		// as a Boolean setting stored empty reads
		configuration.setUseSSL(null);

		// Saved so that stopServer restores the flag this class found.
		wasInitialized = DIFInitializer.isInitialized();
		DIFJobsManagerTest.setInitialized(true);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		DIFJobsManagerTest.setInitialized(wasInitialized);
		greenMail.stop();
	}

	@Before
	public void purgeMailboxes() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/**
	 * Waits up to 10 seconds until count messages have arrived, then returns the count-th one;
	 * earlier messages of the same test keep their lower indexes.
	 */
	private static MimeMessage receive(int count) {
		assertTrue(greenMail.waitForIncomingEmail(10000, count));
		return greenMail.getReceivedMessages()[count - 1];
	}

	@Test
	public void mailSentDirectlyIsReceivedWithItsParts() throws Exception {
		File attachment = File.createTempFile("report", ".txt");
		File image = File.createTempFile("logo", ".png");
		Files.write(attachment.toPath(), "report content".getBytes(StandardCharsets.US_ASCII));
		// A few bytes with a PNG signature are enough, because the test compares them unchanged
		// and never decodes them.
		Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

		MailSender.getInstance().sendHTMLEmail("to@localhost", null, null, "Relatório", BODY, Arrays.asList(attachment.getPath()),
				Collections.singletonMap("logo", image.getPath()), false, null);

		MimeMessage html = receive(1);
		assertEquals("Relatório", html.getSubject());
		assertEquals("dif@localhost", html.getFrom()[0].toString());
		Multipart parts = (Multipart) html.getContent();
		// Three parts, in order: the HTML body, the file attachment and the inline image.
		assertEquals(3, parts.getCount());
		BodyPart bodyPart = parts.getBodyPart(0);
		BodyPart attachmentPart = parts.getBodyPart(1);
		assertEquals(attachment.getName(), attachmentPart.getFileName());
		assertEquals("report content", new String(attachmentPart.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
		BodyPart imagePart = parts.getBodyPart(2);
		// The "logo" key of the images map becomes the Content-ID in angle brackets.
		assertEquals("<logo>", imagePart.getHeader("Content-ID")[0]);
		assertArrayEquals(Files.readAllBytes(image.toPath()), imagePart.getInputStream().readAllBytes());
		// The body is sent as ISO-8859-1, and the accented text still reads back equal to BODY.
		assertTrue(bodyPart.getContentType().startsWith("text/html; charset=ISO-8859-1"));
		assertEquals(BODY, bodyPart.getContent());

		MailSender.getInstance().sendTextEmail("to@localhost", null, null, "Text", "Olá");

		MimeMessage text = receive(2);
		assertTrue(text.getContentType().startsWith("text/plain; charset=ISO-8859-1"));
		assertEquals("Olá", text.getContent());
	}

	@Test
	public void mailWithARepositoryEntryIsReceivedWithTheDocument() throws Exception {
		new DocumentManagerAPI().initialize();
		IDocumentRepositoryManager repository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
		// Bytes such as 0 and 0xFF show that the attachment passes through as binary.
		byte[] content = {'%', 'P', 'D', 'F', 0, (byte) 0xFF};
		DocumentRepositoryEntry document = new DocumentRepositoryEntry();
		document.setFileName("invoice.pdf");
		document.setMimeType("pdf");
		document.setBytes(content);
		// The mail is handed only the entry's id, so the content comes from the repository
		DocumentRepositoryEntry entry = new DocumentRepositoryEntry();
		// Only the id is carried over, so the mail has to load the file name and bytes from the
		// repository.
		entry.setId(repository.addDocument(document).getId());

		try {
			MailSender.getInstance().sendEmail(MailType.HTML, null, "to@localhost", null, null, "Invoice", BODY, null, null,
					Collections.singletonList(entry), false, null);
		} finally {
			repository.deleteDocument(entry.getId());
		}

		BodyPart attachmentPart = ((Multipart) receive(1).getContent()).getBodyPart(1);
		assertEquals("invoice.pdf", attachmentPart.getFileName());
		assertArrayEquals(content, attachmentPart.getInputStream().readAllBytes());
	}

	@Test
	public void queuedMailAndCheckMailTestSendAreReceived() throws Exception {
		MailAction mailAction = new MailAction();
		mailAction.setType(MailType.HTML);
		mailAction.setAddressTo("queued@localhost");
		mailAction.setSubject("Queued");
		mailAction.setBody(BODY);
		// The pool sends asynchronously, and receive waits for the delivery.
		MailMemoryPool.getPool().addAction(mailAction);

		MimeMessage queued = receive(1);
		assertEquals("Queued", queued.getSubject());
		assertEquals("queued@localhost", queued.getAllRecipients()[0].toString());
		BodyPart bodyPart = ((Multipart) queued.getContent()).getBodyPart(0);
		assertTrue(bodyPart.getContentType().startsWith("text/html; charset=ISO-8859-1"));
		assertEquals(BODY, bodyPart.getContent());
		// The message can arrive before the action is marked as ended, so the status is read only
		// after hasEnded holds.
		DIFJobsManagerTest.waitUntil(5000, mailAction::hasEnded);
		assertEquals(ActionStatus.EXECUTED, mailAction.getStatus());

		CheckMail checkMail = new CheckMail();
		assertEquals(ExecutionResult.PASSED, checkMail.test1MailConfiguration().getExecutionResult());
		// The test send goes to the default from address, as the recipient check below shows.
		assertEquals(ExecutionResult.PASSED, checkMail.test3MailSend().getExecutionResult());

		MimeMessage check = receive(2);
		assertEquals("Mail Sanity Check", check.getSubject());
		assertEquals("dif@localhost", check.getAllRecipients()[0].toString());
	}

	@Test
	public void errorLogMailNamesTheApplication() throws Exception {
		LoggingConfiguration logging = LoggingConfiguration.getInstance();
		logging.setErrorLogEmailAddress("admin@localhost");
		logging.setErrorLogEmailSubject("Error");
		// ${applicationName} is replaced with the first argument to logError, which gives
		// "Billing".
		logging.setErrorLogEmailBody("An error occurred in application ${applicationName}.");
		try {
			DIFIoCRegistry.getRegistry().getImplementation(IErrorLogManager.class).logError("Billing", "invoice", "failed");
		} finally {
			// Cleared so that the address set here does not carry into the tests that follow.
			logging.setErrorLogEmailAddress(null);
		}

		assertEquals("An error occurred in application Billing.", receive(1).getContent());
	}

	@Test
	public void mailPoolTakesItsTimesFromTheMailConfiguration() throws Exception {
		MemoryActionPoolImpl<MailAction> pool = MailMemoryPool.getPool();

		// Each of the pool's four times matches the corresponding mail configuration value.
		assertEquals(configuration.getExpirationTime(), pool.getExpirationTime());
		assertEquals(configuration.getExecutedActionsPurgeTime(), pool.getExecutedActionsPurgeTime());
		assertEquals(configuration.getExpiredActionsPurgeTime(), pool.getExpiredActionsPurgeTime());
		assertEquals(configuration.getInExecutionActionsFailTime(), pool.getInExecutionActionsFailTime());
	}

	/**
	 * The timeout bounds the test in case retries or error mails keep going.
	 */
	@Test(timeout = 30000)
	public void mailToAFailingServerIsRetriedThenFailedWithoutMailingTheErrorInALoop() throws Exception {
		AtomicInteger attempts = new AtomicInteger();
		// Counts every sendEmail call that the action makes through this sender before delegating
		// the real send.
		MailSender countingSender = new MailSender(configuration) {

			@Override
			public boolean sendEmail(MailType type, String from, String to, String cc, String bcc, String subject, String body,
					List<String> attachments, Map<String, String> images, boolean simulateOnly, String debugDestinationMail)
					throws MessagingException, ConfigurationException {
				attempts.incrementAndGet();
				return super.sendEmail(type, from, to, cc, bcc, subject, body, attachments, images, simulateOnly, debugDestinationMail);
			}
		};
		LoggingConfiguration logging = LoggingConfiguration.getInstance();
		logging.setErrorLogEmailAddress("admin@localhost");
		logging.setErrorLogEmailSubject("Error");
		logging.setErrorLogEmailBody("An error was logged");
		// A port just freed has no listener, so each connection attempt fails.
		configuration.setMailServerPort(freePort());
		configuration.setMaxAttemptsUntilFail(2L);
		try {
			MailAction mailAction = new MailAction();
			mailAction.setMailSenderInstance(countingSender);
			mailAction.setAddressTo("to@localhost");
			mailAction.setSubject("Never sent");
			mailAction.setBody("body");

			// Blocks until the pool has finished with the action, after its retries.
			mailAction = MailMemoryPool.getPool().executeActionWait(mailAction);

			assertEquals(ActionStatus.FAILED, mailAction.getStatus());
			assertTrue(mailAction.getReasonException() instanceof MessagingException);
			// Two calls match the maximum of two attempts; the error logged for the failure adds
			// no further calls on this sender.
			assertEquals(2, attempts.get());
		} finally {
			// Puts back the server's port, an attempt limit of 5 and the cleared error address for
			// the other tests.
			configuration.setMailServerPort(port);
			configuration.setMaxAttemptsUntilFail(5L);
			logging.setErrorLogEmailAddress(null);
		}
	}
}
