/*
 * Sends HTTP requests to a running example server and checks status codes and fragments of the
 * rendered HTML. Every request goes through read, which stores the status and body in fields that
 * the following assertions check, so each assertion refers to the last request. One CookieManager
 * is installed for the whole JVM before the tests, so the session cookie from a login is sent with
 * later requests.
 */
package example.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The README's requests against the example, run by the jetty-maven-plugin around the integration tests.
 */
public class ExampleIT {

	/**
	 * Overridable with -Dexample.url; requests append ?query directly to it.
	 */
	private static final String BASE_URL = System.getProperty("example.url", "http://localhost:8080/");

	private int status;
	private String body;

	@BeforeClass
	public static void keepSessionCookie() {
		// Without a default cookie handler HttpURLConnection keeps no cookies, and the members
		// request after login would get 401 again.
		CookieHandler.setDefault(new CookieManager());
	}

	private void get(String query) throws IOException {
		// The query is appended as given, so values must already be URL-encoded, as the hello test
		// does with %3F%21.
		read((HttpURLConnection) new URL(BASE_URL + "?" + query).openConnection());
	}

	/**
	 * Posts the file to the upload stage's document parameter as a multipart form.
	 */
	private void upload(String fileName, byte[] content) throws IOException {
		// setDoOutput(true) below makes HttpURLConnection send a POST.
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "?stage=upload").openConnection();
		connection.setDoOutput(true);
		// The boundary XyZ must match the --XyZ separators written below; the closing one ends in
		// two extra dashes.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = connection.getOutputStream()) {
			// The part is named document, the stage's parameter, and its file name reaches the
			// stored entry, as the read-back check on note.txt shows.
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"document\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(content);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		read(connection);
	}

	private void read(HttpURLConnection connection) throws IOException {
		status = connection.getResponseCode();
		// For statuses of 400 and above getInputStream throws, so the body comes from the error
		// stream; that can be null, which leaves an empty body.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
			in.close();
		}
		body = new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void requests() throws IOException {
		get("stage=hello&name=Ana");
		// The body is the assertion message, so a failure prints the page.
		assertEquals(body, 200, status);
		assertTrue(body, body.contains("Hello, <span class=\"name\">Ana</span>!"));

		get("stage=hello&name=Ana%3F%21");
		assertEquals(body, 200, status);
		assertTrue(body, body.contains("Only letters and spaces are allowed."));
		assertTrue(body, !body.contains("class=\"name\""));

		get("stage=nostage");
		// An unknown stage ID gives 404.
		assertEquals(body, 404, status);

		get("stage=members");
		// A group-protected stage without credentials gives 401, and the next request shows a
		// wrong password does too.
		assertEquals(body, 401, status);

		get("stage=members&_user=demo&_pass=wrong");
		assertEquals(body, 401, status);

		get("stage=members&_user=demo&_pass=demo");
		// _user and _pass in the query log in; the demo user is declared in the example's
		// users.xml.
		assertEquals(body, 200, status);
		assertTrue(body, body.contains("<span class=\"user\">demo</span>"));

		// The session stays logged in
		get("stage=members");
		// No credentials this time: the session cookie kept by the CookieManager holds the login.
		assertEquals(body, 200, status);
	}

	@Test
	public void documentUpload() throws IOException {
		upload("note.txt", "A stored note".getBytes(StandardCharsets.UTF_8));
		assertEquals(body, 200, status);
		// The repository ID is read from the page to ask for the same document in a second
		// request.
		Matcher idMatcher = Pattern.compile("<span class=\"id\">(\\d+)</span>").matcher(body);
		assertTrue(body, idMatcher.find());
		assertTrue(body, body.contains("<span class=\"authorized\">true</span>"));

		// Read back from the repository through the parameter's document ID
		get("stage=upload&document_docid=" + idMatcher.group(1));
		// The name, type and content come back from the stored entry; type txt matches the file's
		// extension.
		assertTrue(body, body.contains("<span class=\"name\">note.txt</span>"));
		assertTrue(body, body.contains("<span class=\"type\">txt</span>"));
		assertTrue(body, body.contains("<span class=\"content\">A stored note</span>"));

		// Above the default maximum of 1024Kb
		upload("big.txt", new byte[1024 * 1024 + 1]);
		// 1024 * 1024 + 1 bytes is one byte past 1024Kb counted as 1024 * 1024 bytes, so the
		// upload is refused with that message and no ID is shown.
		assertTrue(body, body.contains("The file is larger than the maximum size of 1024Kb"));
		assertTrue(body, !body.contains("class=\"id\""));
	}
}
