<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.List,org.apache.commons.lang.StringEscapeUtils,pt.bratevex.dif.controller.interfaces.IDIFResponse" %>
<%
	IDIFResponse difResponse = (IDIFResponse) request.getAttribute("DIFResponseAttribute");
	@SuppressWarnings("unchecked")
	List<String> errors = (List<String>) difResponse.getStageResult("errors");
%>
<!DOCTYPE html>
<html>
<head><title>Hello</title></head>
<body>
<% if (errors != null) { %>
	<ul class="errors">
	<% for (String error : errors) { %>
		<li><%= StringEscapeUtils.escapeHtml(error) %></li>
	<% } %>
	</ul>
<% } else { %>
	<p>Hello, <span class="name"><%= StringEscapeUtils.escapeHtml(String.valueOf(difResponse.getStageResult("name"))) %></span>!</p>
<% } %>
</body>
</html>
