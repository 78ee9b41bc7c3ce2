package script.api;

import javax.script.ScriptEngineFactory;

/** One script language: wraps a javax.script engine factory and makes Engines of it. */
public class EngineFactory {

    private final ScriptEngineFactory factory;

    public EngineFactory(ScriptEngineFactory factory) {
	this.factory = factory;
    }

    public String[] getExtensions() {
	return factory.getExtensions().toArray(new String[0]);
    }

    public Engine newEngine() {
	return new Engine(this, factory.getScriptEngine());
    }
}
