package com.sun.script.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RhinoScriptContextTest {

    static <T> T proxy(Class<T> type, Object... answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            for (int i = 0; i < answers.length; i += 2)
                if (m.getName().equals(answers[i]))
                    return answers[i + 1];
            return null;
        }));
    }

    static RhinoScriptContext context(String uri, String page) throws Exception {
        ServletContext app = proxy(ServletContext.class, "getResourceAsStream",
                page == null ? null : new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
        HttpServlet servlet = new HttpServlet() {};
        servlet.init(proxy(ServletConfig.class, "getServletContext", app));
        RhinoScriptContext context = new RhinoScriptContext();
        context.initialize(servlet, proxy(HttpServletRequest.class, "getRequestURI", uri, "getContextPath", ""), null);
        return context;
    }

    @Test
    public void scriptSourceIsOnlyThePageFragments() throws Exception {
        RhinoScriptContext context = context("/page.js", "<p>one</p><% var a = 1; %><p>two</p><% out.print(a); %>");
        BufferedReader source = new BufferedReader(context.getScriptSource());
        assertEquals(" var a = 1; ", source.readLine());
        assertEquals(" out.print(a); ", source.readLine());
        assertNull(source.readLine());
        assertNull(context("/missing.js", null).getScriptSource());
    }
}
