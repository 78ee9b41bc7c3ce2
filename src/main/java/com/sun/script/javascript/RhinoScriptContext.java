/*
 * Supplies script source with template text stripped. The inherited source Reader is passed
 * through a DeTagifier, and the extracted script text is wrapped in a new StringReader.
 */
package com.sun.script.javascript;

import script.api.http.GenericHttpScriptContext;

import com.sun.script.util.DeTagifier;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class RhinoScriptContext extends GenericHttpScriptContext {

    private DeTagifier deTagifier = new DeTagifier();
    
    public RhinoScriptContext() {
    }

    /** Extracts only the script fragments from the source and returns them as a Reader */
    @Override
    public Reader getScriptSource() {

        try {
            String result = deTagifier.parse(super.getScriptSource());
            StringReader ret = null;
            // A null parse result and an IOException both yield null, not an exception.
            if (result != null) {
                ret = new StringReader(result);
            }
            return ret;
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
