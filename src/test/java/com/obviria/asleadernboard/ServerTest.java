package com.obviria.asleadernboard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the plug-in from the test class path in the stand-in server, in a fresh folder per test.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    StandInServer server;

    @BeforeEach
    void startServer() {
        server = StandInServer.start(folder);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs console lines one after another and returns all they printed. */
    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(server.run(line));
        return out;
    }

    void restart() {
        server.stop();
        server = StandInServer.start(folder);
    }

    /** Replaces text in a file of the data folder; the caller reloads. */
    void edit(String file, String from, String to) throws IOException {
        Path path = new File(server.dataFolder(), file).toPath();
        String text = Files.readString(path);
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
    }

    /** The text a placeholder request gives for that player. */
    String papi(String name, String text) {
        List<String> out = run("papi " + name + " " + text);
        assertEquals(1, out.size(), out.toString());
        return out.get(0);
    }

    static void assertHas(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "missing «" + line + "» in\n" + String.join("\n", out));
    }

    static void assertLacks(List<String> out, String line) {
        assertTrue(!out.contains(line), () -> "unexpected «" + line + "» in\n" + String.join("\n", out));
    }
}
