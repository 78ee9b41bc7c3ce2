package com.sun.script.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ScriptServlet in Jetty with the web app's own web.xml and pages. */
public class ScriptServletTest {
    static Server server;
    static String base;

    @BeforeClass
    public static void start() throws Exception {
        File extra = Files.createTempDirectory("pages").toFile();
        Files.write(new File(extra, "page.php").toPath(), "<?php echo 'hi'; ?>".getBytes(StandardCharsets.UTF_8));
        Files.createDirectory(new File(extra, "whole").toPath());
        Files.write(new File(extra, "whole/page.groovy").toPath(), "out.println(\"whole \" + (1 + 1))".getBytes(StandardCharsets.UTF_8));
        server = new Server(0);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/");
        webapp.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", extra.getPath()}));
        webapp.setParentLoaderPriority(true);
        webapp.addServlet(ScriptServlet.class, "/whole/*");
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static int status(String path) throws Exception {
        return ((HttpURLConnection) new URL(base + path).openConnection()).getResponseCode();
    }

    static String get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void scriptPagesRunOnlyTheirBlocks() throws Exception {
        String js = get("/hello.js?name=Ada");
        assertTrue(js, js.contains("Hello, Ada!"));
        assertFalse(js, js.contains("<html>"));
        String groovy = get("/hello.groovy?name=Grace");
        assertTrue(groovy, groovy.contains("Hello, Grace!"));
        assertFalse(groovy, groovy.contains("<body>"));
    }

    @Test
    public void pagesOutsideScriptBlocksRunWholeAndAreClosed() throws Exception {
        assertEquals("whole 2", get("/whole/page.groovy").trim());
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++)
            get("/whole/page.groovy");
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void noEngineNoPageOrNoExtensionIsNotFound() throws Exception {
        assertEquals(404, status("/page.php"));
        assertEquals(404, status("/missing.js"));
        assertEquals(404, status("/hello"));
    }
}
