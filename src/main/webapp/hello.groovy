<html><body>
<% out.println("Hello, " + request.getParameter("name") + "! (Groovy)") %>
</body></html>
