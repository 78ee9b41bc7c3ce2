package com.sun.script.util;

import script.api.Engine;
import script.api.EngineFactory;

import java.util.ArrayList;

/** The engines of one factory: a free one is handed out, or a new one made. */
public class ScriptEnginePool {

    private final EngineFactory factory;
    private final ArrayList<Engine> free = new ArrayList<>();

    public ScriptEnginePool(EngineFactory factory) {
	this.factory = factory;
    }

    public synchronized Engine checkOut() {
	if (factory == null) {
	    return null;
	}
	return free.isEmpty() ? factory.newEngine() : free.remove(free.size() - 1);
    }

    public synchronized void checkIn(Engine engine) {
	free.add(engine);
    }
}
