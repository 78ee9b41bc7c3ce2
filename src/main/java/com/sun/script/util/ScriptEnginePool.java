package com.sun.script.util;

import java.util.ArrayList;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;

/** The engines of one factory: a free one is handed out, or a new one made. */
public class ScriptEnginePool {

    private final ScriptEngineFactory factory;
    private final ArrayList<ScriptEngine> free = new ArrayList<>();

    public ScriptEnginePool(ScriptEngineFactory factory) {
	this.factory = factory;
    }

    public synchronized ScriptEngine checkOut() {
	if (factory == null) {
	    return null;
	}
	return free.isEmpty() ? factory.getScriptEngine() : free.remove(free.size() - 1);
    }

    public synchronized void checkIn(ScriptEngine engine) {
	free.add(engine);
    }
}
