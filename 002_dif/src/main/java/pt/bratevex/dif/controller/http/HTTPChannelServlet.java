package pt.bratevex.dif.controller.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The servlet that hands the container's requests to the HTTP channel, with the REST action of the HTTP method.
 * The channel is built on the first request, after the IoC registry and the framework are up. Multipart requests
 * carry the uploaded documents.
 */
@MultipartConfig
public class HTTPChannelServlet extends HttpServlet {

	private static final long serialVersionUID = -2718325029420366105L;

	/**
	 * The request character encoding used when the client sends none.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";

	private HTTPChannel channel = null;

	/**
	 * The channel, built on the first call once the framework is up (the request translation reads its
	 * configurations).
	 */
	protected synchronized HTTPChannel getChannel() {
		if (channel == null) {
			DIFInitializer.initialize(true, true);
			channel = new HTTPChannel();
		}
		return channel;
	}

	/**
	 * Serves the request through the channel, which also publishes the response.
	 */
	protected void serve(HttpServletRequest request, HttpServletResponse response, RESTAction restAction)
			throws ServletException, IOException {
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(DEFAULT_ENCODING);
		}

		try {
			getChannel().serve(request, response, restAction);
		} catch (ConfigurationException e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		serve(request, response, RESTAction.GET);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		serve(request, response, RESTAction.POST);
	}

	@Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		serve(request, response, RESTAction.PUT);
	}

	@Override
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		serve(request, response, RESTAction.DELETE);
	}
}
