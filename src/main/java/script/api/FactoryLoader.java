package script.api;

import java.util.List;

import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

public class FactoryLoader {

    /** One EngineFactory for each engine that javax.script finds. */
    public EngineFactory[] loadFactories() {
	List<ScriptEngineFactory> found = new ScriptEngineManager().getEngineFactories();
	EngineFactory[] factories = new EngineFactory[found.size()];
	for (int i = 0; i < factories.length; i++) {
	    factories[i] = new EngineFactory(found.get(i));
	}
	return factories;
    }
}
