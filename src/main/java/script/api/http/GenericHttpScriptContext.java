package script.api.http;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The plain request context: the script is the requested file of the web application. */
public class GenericHttpScriptContext extends HttpScriptContext {

    @Override
    public Reader getScriptSource() {
	String path = request.getRequestURI().substring(request.getContextPath().length());
	InputStream stream = servlet.getServletContext().getResourceAsStream(path);
	return stream == null ? null : new InputStreamReader(stream, StandardCharsets.UTF_8);
    }
}
