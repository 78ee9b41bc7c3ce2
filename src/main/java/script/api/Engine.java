package script.api;

import script.api.http.EntryRecord;

import java.io.IOException;
import java.io.Reader;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

/** A javax.script engine of one factory, evaluating request scripts. */
public class Engine {

    private final EngineFactory factory;
    private final ScriptEngine engine;

    public Engine(EngineFactory factory, ScriptEngine engine) {
	this.factory = factory;
	this.engine = engine;
    }

    public EngineFactory getFactory() {
	return factory;
    }

    /** Runs the script with request, response and out (the response's writer) bound. */
    public Object eval(Reader source, EntryRecord context) throws ScriptException, IOException {
	Bindings bindings = engine.createBindings();
	bindings.put("request", context.getRequest());
	bindings.put("response", context.getResponse());
	bindings.put("out", context.getResponse().getWriter());
	return engine.eval(source, bindings);
    }
}
