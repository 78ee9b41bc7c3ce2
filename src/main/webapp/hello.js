<html><body>
<% out.println("Hello, " + request.getParameter("name") + "! (JavaScript)"); %>
</body></html>
