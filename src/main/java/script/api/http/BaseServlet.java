package script.api.http;

import java.io.IOException;
import java.io.Reader;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Runs each request's script with an engine that the subclass hands out and takes back. */
public abstract class BaseServlet extends HttpServlet {

    public abstract HttpScriptContext getContext(HttpServletRequest request, HttpServletResponse response) throws ServletException;

    public abstract ScriptEngine getEngine(HttpServletRequest request);

    public abstract void releaseEngine(ScriptEngine engine);

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
    {
	HttpScriptContext context = getContext(request, response);
	ScriptEngine engine = null;
	Reader source = null;
	try {
	    engine = context == null ? null : getEngine(request);
	    source = engine == null ? null : context.getScriptSource();
	    if (source == null) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		return;
	    }
	    // the script runs with request, response and out (the response's writer) bound
	    Bindings bindings = engine.createBindings();
	    bindings.put("request", context.getRequest());
	    bindings.put("response", context.getResponse());
	    bindings.put("out", context.getResponse().getWriter());
	    engine.eval(source, bindings);
	} catch (ScriptException e) {
	    throw new ServletException(e);
	} finally {
	    releaseEngine(engine);
	    if (source != null) {
		source.close();
	    }
	}
    }
}
