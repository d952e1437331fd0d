<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="org.apache.commons.lang.StringEscapeUtils,pt.bratevex.dif.controller.interfaces.IDIFResponse" %>
<%
	IDIFResponse difResponse = (IDIFResponse) request.getAttribute("DIFResponseAttribute");
%>
<!DOCTYPE html>
<html>
<head><title>Members</title></head>
<body>
	<p>Welcome to the members' page, <span class="user"><%= StringEscapeUtils.escapeHtml(String.valueOf(difResponse.getStageResult("user"))) %></span>.</p>
</body>
</html>
