<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.List,org.apache.commons.lang.StringEscapeUtils,pt.bratevex.dif.controller.interfaces.IDIFResponse,pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry" %>
<%
	IDIFResponse difResponse = (IDIFResponse) request.getAttribute("DIFResponseAttribute");
	@SuppressWarnings("unchecked")
	List<String> errors = (List<String>) difResponse.getStageResult("errors");
	DocumentRepositoryEntry document = (DocumentRepositoryEntry) difResponse.getStageResult("document");
%>
<!DOCTYPE html>
<html>
<head><title>Upload</title></head>
<body>
	<ul class="errors">
	<% for (String error : errors) { %>
		<li><%= StringEscapeUtils.escapeHtml(error) %></li>
	<% } %>
	</ul>
<% if (document != null) { %>
	<p>Document <span class="id"><%= document.getId() %></span>:
		<span class="name"><%= StringEscapeUtils.escapeHtml(document.getFileName()) %></span>
		(<span class="type"><%= StringEscapeUtils.escapeHtml(document.getMimeType()) %></span>),
		<span class="content"><%= StringEscapeUtils.escapeHtml(new String(document.getBytes(), "UTF-8")) %></span>,
		authorized: <span class="authorized"><%= difResponse.getStageResult("authorized") %></span></p>
<% } %>
</body>
</html>
