/*
 * Adapts the servlet API to the DIF controller: translateRequest copies parameters, mode flags,
 * the session and uploaded files into a DIFRequest; getClientDescriptor and validateRequest
 * override AbstractChAL hooks; publish maps the response status to an HTTP code, writes headers
 * and then forwards to a JSP view or sends an error. The session manager from the IoC registry
 * ties each request to the container's session ID, and the DIF response reaches the forwarded
 * target as a request attribute.
 */
package pt.bratevex.dif.controller.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import pt.bratevex.dif.controller.AbstractChAL;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.interfaces.IDispatcherErrorHandler;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFResponseStatus;
import pt.bratevex.dif.controller.objects.DIFSessionConstants;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.dem.annotations.controller.Channel;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryConfiguration;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The HTTP channel: turns a servlet request into a DIF request and publishes the DIF response through the servlet
 * response, forwarding to the view's target for the JSP engine.
 */
@Channel(HTTPConstants.HTTP_CHANNEL_ID)
public class HTTPChannel extends AbstractChAL<HttpServletRequest, HttpServletResponse> {

	/**
	 * The view engine whose targets are forwarded to inside the web application.
	 */
	public static final String JSP_ENGINE = "jsp";

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IChAL#translateRequest(java.lang.Object)
	 */
	@Override
	public IDIFRequest translateRequest(HttpServletRequest request) throws ControllerException {
		DIFRequest difRequest = new DIFRequest();

		// Parameters: one value each; the others are read through getParameterValues on the original request
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			// For a multi-valued parameter getParameter gives the first value, e.g. a=1&a=2 stores
			// "1".
			difRequest.addParameter(name, request.getParameter(name));
		}

		// Stage and format are also held apart from the parameter map; either is null when absent,
		// and validateRequest tests the stage on its own.
		difRequest.setStage(request.getParameter(HTTPConstants.STAGE_PARAMETER));
		difRequest.setFormat(request.getParameter(HTTPConstants.FORMAT_PARAMETER));

		// Modes
		difRequest.setAjaxMode(isTrue(request, HTTPConstants.AJAX_MODE_PARAMETER));
		difRequest.setBackRequest(isTrue(request, HTTPConstants.BACK_REQUEST));
		difRequest.setComponentMode(isTrue(request, HTTPConstants.COMPONENT_MODE_PARAMETER));
		difRequest.setHelpMode(isTrue(request, HTTPConstants.HELP_MODE_PARAMETER));
		difRequest.setPopupMode(isTrue(request, HTTPConstants.POPUP_MODE_PARAMETER));
		difRequest.setRestCall(isTrue(request, HTTPConstants.REST_URL_PARAMETER));
		difRequest.setTemplateMode(isTrue(request, HTTPConstants.TEMPLATE_MODE_PARAMETER));

		String embeddedModeKey = request.getParameter(HTTPConstants.EMBEDDED_MODE_PARAMETER);
		HTTPSecurityConfiguration securityConfiguration = HTTPSecurityConfiguration.getInstance();
		// Embedded mode needs the parameter to equal the configured key exactly, case included;
		// without the parameter or without a security configuration it stays off.
		difRequest.setEmbeddedMode(embeddedModeKey != null && securityConfiguration != null
				&& embeddedModeKey.equals(securityConfiguration.getEmbeddedModeKey()));

		// The original request, for the raw parameter values
		difRequest.addAttribute(DIFRequest.ORIGINAL_REQUEST, request);
		// The same key also holds the client address on the descriptor built by
		// getClientDescriptor.
		difRequest.addAttribute(HTTPConstants.CLIENT_REMOTE_ADDR, request.getRemoteAddr());

		// The session of the servlet container's session ID
		ISessionManager sessionManager = DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
		// getSession(true) makes the container create a session when the request has none, so an
		// ID is always there for createSession.
		IDIFSession session = sessionManager.createSession(request.getSession(true).getId());

		String language = request.getParameter(HTTPConstants.LANGUAGE);
		// A non-blank language parameter overrides the session language, lowercased ("PT" becomes
		// "pt"); otherwise the configured default is set only when the session has none, so an
		// earlier choice carries over to later requests.
		if (StringUtils.isNotBlank(language)) {
			session.setLanguage(language.toLowerCase());
		} else if (session.getLanguage() == null) {
			session.setLanguage(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
		}

		difRequest.setSession(session);
		// The session's descriptor, once it has one; getClientDescriptor builds it on the session's first request
		difRequest.setClient(session.getClientDescriptor());

		// Uploaded files: each one is its document parameter's value; one above the maximum size (in Kb) is an error
		if (request.getContentType() != null && request.getContentType().toLowerCase().startsWith("multipart/form-data")) {
			// startsWith on the lowercased type also admits a boundary suffix, e.g.
			// "Multipart/Form-Data; boundary=x".
			try {
				// The limit is in kilobytes and read once per request: a value of 500 allows parts
				// up to 512000 bytes.
				Integer maxDocumentSize = DocumentRepositoryConfiguration.getInstance().getMaxDocumentSize();

				for (Part part : request.getParts()) {
					String fileName = part.getSubmittedFileName();

					// Parts without a submitted file name, such as plain form fields, are skipped
					// here.
					if (StringUtils.isBlank(fileName)) {
						continue;
					}

					// Compared in bytes; multiplying by 1024L works in long so a large limit
					// cannot overflow int, and a file exactly at the limit passes since the test
					// is strictly greater.
					if (part.getSize() > maxDocumentSize * 1024L) {
						// An oversized file is not added as a parameter: a flag keyed by the error
						// prefix plus the lowercased part name marks it, and the limit is stored
						// in the session.
						difRequest.addAttribute(HTTPConstants.UPLOAD_FILE_SIZE_ERROR + part.getName().toLowerCase(), true);
						session.addAttribute(DIFSessionConstants.MAX_DOCUMENT_SIZE, maxDocumentSize);
					} else {
						DocumentRepositoryEntry document = new DocumentRepositoryEntry();
						// The format is the text after the last dot: "report.PDF" gives "pdf", and
						// a name with no dot gives the whole name lowercased.
						document.setFileName(fileName);
						// The MIME type is held as a format name: the file's extension
						document.setMimeType(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
						// The whole file is read into memory, bounded by the size check above; the
						// part stream is closed even when reading fails.
						try (InputStream partStream = part.getInputStream()) {
							document.setBytes(partStream.readAllBytes());
						}
						// Keyed by the form field name of the part, not by the file name.
						difRequest.addParameter(part.getName(), document);
					}
				}
			} catch (IOException | ServletException | ConfigurationException e) {
				// Every upload failure, configuration reads included, becomes a request validation
				// failure, which HTTPErrorHandler turns into 404 when the stage is unknown and 400
				// otherwise.
				throw new ControllerException(ControllerExecutionStep.DISPATCHER_VALIDATE_REQUEST, e);
			}
		}

		return difRequest;
	}

	/**
	 * Whether the request parameter of the given name is "true" (in any case).
	 */
	private boolean isTrue(HttpServletRequest request, String parameterName) {
		// Absence and any other text give false: "TRUE" sets a mode, but "1" or "yes" do not.
		return "true".equalsIgnoreCase(request.getParameter(parameterName));
	}

	/**
	 * @see pt.bratevex.dif.controller.AbstractChAL#getClientDescriptor(java.lang.Object)
	 */
	@Override
	protected ClientDescriptor getClientDescriptor(HttpServletRequest request) throws ControllerException {
		ClientDescriptor clientDescriptor = new ClientDescriptor();

		// getRemoteHost gives the address text when the container does not resolve host names, so
		// name and hardware can be equal.
		clientDescriptor.setName(request.getRemoteHost());
		clientDescriptor.setSoftware(request.getHeader("User-Agent"));
		clientDescriptor.setHardware(request.getRemoteAddr());
		// No browser validation on this channel: every client is accepted
		clientDescriptor.setSupportedBrowser(true);
		clientDescriptor.addAttribute(HTTPConstants.CLIENT_REMOTE_ADDR, request.getRemoteAddr());

		// getLocales lists the Accept-Language entries in preference order, or the server default
		// locale when the header is absent; only language codes are kept, so pt-PT and pt-BR both
		// add "pt".
		for (Enumeration<Locale> locales = request.getLocales(); locales.hasMoreElements();) {
			clientDescriptor.addClientSupportedLanguage(locales.nextElement().getLanguage());
		}

		// Each descriptor built here is reported to the session manager before it is returned.
		DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class).reportNewClient(clientDescriptor);

		return clientDescriptor;
	}

	/**
	 * A request is valid when it names a stage.
	 *
	 * @see pt.bratevex.dif.controller.AbstractChAL#validateRequest(java.lang.Object)
	 */
	@Override
	protected boolean validateRequest(HttpServletRequest request) throws ControllerException {
		// A stage made only of spaces counts as missing, as isNotBlank is false for it.
		return StringUtils.isNotBlank(request.getParameter(HTTPConstants.STAGE_PARAMETER));
	}

	/**
	 * @see pt.bratevex.dif.controller.interfaces.IChAL#publish(pt.bratevex.dif.controller.interfaces.IDIFResponse,
	 *      java.lang.Object, java.lang.Object)
	 */
	@Override
	public void publish(IDIFResponse response, HttpServletRequest request, HttpServletResponse httpResponse) {
		// Mapped first because both setStatus and the error branch below depend on it.
		int status = getHTTPStatus(response.getResponseStatus());

		httpResponse.setStatus(status);
		for (Map.Entry<String, String> header : response.getHTTPHeaders().entrySet()) {
			httpResponse.setHeader(header.getKey(), header.getValue());
		}

		// The response's own headers are written before the security configuration applies its
		// headers.
		HTTPSecurityConfiguration securityConfiguration = HTTPSecurityConfiguration.getInstance();
		if (securityConfiguration != null) {
			securityConfiguration.applyHTTPSecurityHeaders(httpResponse);
		}

		// Stored before the forward so the forwarded target can read the DIF response from the
		// request.
		request.setAttribute(HTTPConstants.RESPONSE_ATTRIBUTE, response);

		try {
			ViewObject view = response.getView();

			// Only JSP views are forwarded; with another engine or no view nothing is written here
			// unless the status is 400 or above.
			if (view != null && JSP_ENGINE.equalsIgnoreCase(view.getEngine())) {
				// Targets are made context-relative: "pages/home.jsp" becomes "/pages/home.jsp".
				String target = view.getTarget().startsWith("/") ? view.getTarget() : "/" + view.getTarget();
				request.getRequestDispatcher(target).forward(request, httpResponse);
			} else if (status >= HttpServletResponse.SC_BAD_REQUEST) {
				// The exception the error handler stored under EXCEPTION supplies the message,
				// except for 500, which sends only the code: a 404 sends the exception's text, a
				// 500 sends none.
				Object exception = response.getStageResult(IDispatcherErrorHandler.EXCEPTION);
				if (exception instanceof Exception && status != HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
					httpResponse.sendError(status, ((Exception) exception).getMessage());
				} else {
					httpResponse.sendError(status);
				}
			}
		} catch (ServletException | IOException e) {
			// Rethrown unchecked because publish declares no checked exceptions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The HTTP status code of a response status; no status is a success.
	 */
	protected int getHTTPStatus(DIFResponseStatus status) {
		// A null status and any status missing from the switch both give 200.
		if (status == null) {
			return HttpServletResponse.SC_OK;
		}

		// Each listed status maps to the servlet constant of the same name, e.g. NOT_FOUND to 404,
		// which publish then treats as an error since it is at least 400.
		switch (status) {
			case BAD_REQUEST:
				return HttpServletResponse.SC_BAD_REQUEST;
			case CONFLICT:
				return HttpServletResponse.SC_CONFLICT;
			case FORBIDDEN:
				return HttpServletResponse.SC_FORBIDDEN;
			case INTERNAL_SERVER_ERROR:
				return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			case METHOD_NOT_ALLOWED:
				return HttpServletResponse.SC_METHOD_NOT_ALLOWED;
			case NOT_FOUND:
				return HttpServletResponse.SC_NOT_FOUND;
			case UNAUTHORIZED:
				return HttpServletResponse.SC_UNAUTHORIZED;
			default:
				return HttpServletResponse.SC_OK;
		}
	}
}
