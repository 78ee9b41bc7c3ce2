package com.sun.script.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTomcatTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ConfigTomcat.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    File file(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void addsTheScriptServletToWebXmlOnce() throws Exception {
        File web = file("web.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
                + "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
                + "<web-app>\n    <display-name>samples</display-name>\n</web-app>\n");
        File dtd = file("web-app_2_3.dtd", "<!ELEMENT web-app ANY>\n");

        assertTrue(run(web.getPath(), dtd.getPath()).contains("Modified file"));
        String xml = read(web);
        assertTrue(xml.contains("web-app_2_3.dtd"));
        assertTrue(xml.contains("<servlet-class>com.sun.script.http.ScriptServlet</servlet-class>"));
        assertTrue(xml.contains("<param-name>script-blocks</param-name>"));
        assertTrue(xml.contains("<param-value>js,groovy</param-value>"));
        for (String pattern : new String[] {"*.js", "*.php", "*.groovy"})
            assertEquals(1, count(xml, "<url-pattern>" + pattern + "</url-pattern>"));
        assertTrue(new File(dir.getRoot(), "web.xml.bak0").exists());

        assertTrue(run(web.getPath(), dtd.getPath()).contains("No change"));
        assertEquals(xml, read(web));
    }

    @Test
    public void configuresServerXmlClasspathAndContext() throws Exception {
        File server = file("server.xml", "<Server><Service><Engine><Host name=\"localhost\"/></Engine></Service>"
                + "<JAVA serverclasspath=\"/lib/a.jar\"/></Server>");

        run("--config_web_server", server.getPath(), "/opt/script.jar");
        assertTrue(run("--config_web_server", server.getPath(), "/opt/script.jar").contains("No Change"));
        assertTrue(read(server).contains("serverclasspath=\"/lib/a.jar" + File.pathSeparator + "/opt/script.jar\""));

        run("--config_tomcat_server_xml", server.getPath(), "/srv/samples");
        run("--config_tomcat_server_xml", server.getPath(), "/srv/other");
        String xml = read(server);
        assertEquals(1, count(xml, "path=\"/jsr223samples\""));
        assertTrue(xml.contains("docBase=\"/srv/other\""));
        assertTrue(run("--config_tomcat_server_xml", server.getPath(), "/srv/other").contains("No Change"));
    }

    @Test
    public void missingArgumentsPrintTheUsage() throws Exception {
        for (String[] args : new String[][] {{}, {"--config_web_server", "server.xml"}}) {
            ProcessBuilder command = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", ConfigTomcat.class.getName());
            command.command().addAll(java.util.Arrays.asList(args));
            Process process = command.redirectErrorStream(true).start();
            assertTrue(new String(process.getInputStream().readAllBytes()).startsWith("Usage : <Program>"));
            assertEquals(255, process.waitFor());
        }
    }
}
