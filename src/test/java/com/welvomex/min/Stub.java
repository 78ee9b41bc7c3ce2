package com.welvomex.min;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

/** Test helpers: a rule that starts stubs/StubServer on port 8089 over a copy of stubs/media, a fresh app state, and waiting on the main looper. */
public class Stub extends ExternalResource {
    static HttpServer server;
    static File media;

    static void start() throws Exception {
        media = Files.createTempDirectory("media").toFile();
        Path from = Paths.get("stubs/media");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = media.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(to);
                else
                    Files.copy(p, to);
            }
        }
        server = (HttpServer) Class.forName("StubServer").getMethod("start", File.class, int.class).invoke(null, media, 8089);
    }

    @Override
    protected void before() throws Exception {
        reset();
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    static void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Singletons hold the context of an earlier test: drop them. */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, PicassoHolder.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
