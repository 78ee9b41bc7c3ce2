/*
 * Serves script requests by using the request URI's file extension to choose both a script context
 * and a pooled engine. init splits the script-blocks parameter into a set of extensions whose
 * sources hold tag-wrapped script. getContext gives those extensions a TagProcessor, which passes
 * the source through a DeTagifier, and gives all others a plain GenericHttpScriptContext.
 * getEngine and releaseEngine hand off to an EngineRepository that keeps one ScriptEnginePool per
 * engine factory, and releaseEngine returns an engine to the pool of its own factory.
 */
package com.sun.script.http;

import script.api.http.BaseServlet;
import script.api.http.GenericHttpScriptContext;
import script.api.http.HttpScriptContext;

import com.sun.script.util.DeTagifier;
import com.sun.script.util.ScriptEnginePool;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScriptServlet extends BaseServlet {

    private EngineRepository repository = new EngineRepository();
    /**
     * Filled by init and read by getContext, so init must have run before any context is
     * requested.
     */
    private HashSet useScriptBlocks;

    public void init() throws ServletException {
	super.init();

	String blocks = getServletConfig().getInitParameter("script-blocks");
	useScriptBlocks = new HashSet();
	if (blocks != null && !blocks.equals("")) {
	    // Splits on commas without trimming: "js,jsp" gives {"js","jsp"}, but "js, jsp" stores "
	    // jsp", which no extension will match.
	    StringTokenizer st = new StringTokenizer(blocks, ",");
	    while (st.hasMoreTokens()) {
		useScriptBlocks.add(st.nextToken());
	    }
	}
    }

    @Override
    public HttpScriptContext getContext(HttpServletRequest request, 
				  HttpServletResponse response) 
	throws ServletException
    {
	HttpScriptContext context = null;

	String path = request.getRequestURI();
	// Takes everything after the last dot of the whole URI, so "/app/hello.js" yields "js"; a URI
	// with no dot gets no context at all.
	int pos = path.lastIndexOf(".");
	String extension = (pos == -1 ? null : path.substring(pos+1));

	if (extension == null) {
	    return null;
	}

	if (useScriptBlocks.contains(extension)) {
	    context = new TagProcessor();
	} else {
	    context = new GenericHttpScriptContext();
	}

	context.initialize(this, request, response);
	
	return context;
    }

    @Override
    public ScriptEngine getEngine(HttpServletRequest request) {
	return repository.checkOut(request);
    }

    @Override
    public void releaseEngine(ScriptEngine engine) {
	repository.checkIn(engine);
    }

    protected class EngineRepository {
    
	/**
	 * Maps each factory to its pool; a pool is created on the first checkout for its factory, and
	 * the map is guarded by this class's synchronized methods.
	 */
	private HashMap pools = new HashMap();
	/**
	 * Factories discovered once, when the repository is built; their order decides which factory
	 * wins when two claim the same extension.
	 */
	private ScriptEngineFactory[] factories = (new ScriptEngineManager()).getEngineFactories().toArray(new ScriptEngineFactory[0]);

	public synchronized ScriptEngine checkOut(HttpServletRequest request) {

	    ScriptEngineFactory factory = getEngineFactory(request);
	    ScriptEnginePool pool = (ScriptEnginePool) pools.get(factory);
	    if (pool != null) {
		return pool.checkOut();

	    } else {
		pool = new ScriptEnginePool(factory);
		pools.put(factory, pool);
		return pool.checkOut();
	    }
	}

	public synchronized void checkIn(ScriptEngine engine) {
	    if (engine == null) {
		return;
	    }
	    // The pool is found through the engine's own factory, so an engine whose factory has no
	    // pool here is dropped without being pooled.
	    ScriptEnginePool pool = 
		(ScriptEnginePool) pools.get(engine.getFactory());
	    if (pool != null) {
		if (engine != null) {
		    pool.checkIn(engine);
		}
	    }
	}

	private ScriptEngineFactory getEngineFactory(HttpServletRequest request) {

	    String path = request.getRequestURI();
	    int pos = path.lastIndexOf(".");
	    String extension = (pos == -1 ? null : path.substring(pos+1));
	    if (extension == null) return null;

	    if (factories == null || factories.length == 0) return null;

	    for (int i = 0; i < factories.length; i++) {
		String[] extensions = factories[i].getExtensions().toArray(new String[0]);
		for (int j = 0; j < extensions.length; j++) {
		    // The match ignores case, so "JS" and "js" pick the same factory.
		    if (extension.compareToIgnoreCase(extensions[j]) == 0) {
			return factories[i];
		    }
		}
	    }
	    return null;
	}
    }

    protected class TagProcessor extends GenericHttpScriptContext {

	private DeTagifier deTagifier = new DeTagifier();

	@Override
	public Reader getScriptSource() {

	    Reader sourceReader = null;
	    Reader reader = null;

	    try {
		reader = super.getScriptSource();
		if (reader == null) {
		    return null;
		}

		// The tagged source is read fully into one string; the original reader is closed in the
		// finally block in every case, and a read failure returns null.
		String program = deTagifier.parse(reader);
		if (program != null) {
		    sourceReader = new StringReader(program);
		}
	    } catch (IOException e) {
		// an unreadable source yields no script
	    } finally {
		if (reader != null) {
		    try { reader.close(); } catch (IOException ioe) {}
		}
	    }

	    return sourceReader;
	}
    }
}
