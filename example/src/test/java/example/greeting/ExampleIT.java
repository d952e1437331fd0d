package example.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The README's requests against the example, run by the jetty-maven-plugin around the integration tests.
 */
public class ExampleIT {

	private static final String BASE_URL = System.getProperty("example.url", "http://localhost:8080/");

	private int status;
	private String body;

	@BeforeClass
	public static void keepSessionCookie() {
		CookieHandler.setDefault(new CookieManager());
	}

	private void get(String query) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "?" + query).openConnection();
		status = connection.getResponseCode();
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
		assertEquals(body, 200, status);
		assertTrue(body, body.contains("Hello, <span class=\"name\">Ana</span>!"));

		get("stage=hello&name=Ana%3F%21");
		assertEquals(body, 200, status);
		assertTrue(body, body.contains("Only letters, digits and spaces are allowed."));
		assertTrue(body, !body.contains("class=\"name\""));

		get("stage=nostage");
		assertEquals(body, 404, status);

		get("stage=members");
		assertEquals(body, 401, status);

		get("stage=members&_user=demo&_pass=wrong");
		assertEquals(body, 401, status);

		get("stage=members&_user=demo&_pass=demo");
		assertEquals(body, 200, status);
		assertTrue(body, body.contains("<span class=\"user\">demo</span>"));

		// The session stays logged in
		get("stage=members");
		assertEquals(body, 200, status);
	}
}
