package script.api.http;

import java.io.IOException;
import java.io.Reader;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The context of one script request. */
public abstract class HttpScriptContext {

    protected HttpServlet servlet;
    protected HttpServletRequest request;
    protected HttpServletResponse response;

    public void initialize(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) {
	this.servlet = servlet;
	this.request = request;
	this.response = response;
    }

    public HttpServletRequest getRequest() {
	return request;
    }

    public HttpServletResponse getResponse() {
	return response;
    }

    /** The script to run, or null when there is none. */
    public abstract Reader getScriptSource() throws IOException;
}
