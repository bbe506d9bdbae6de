/*
 * Runs the command-line programs ServerTest and TestServer against a fresh loopback GameServer.
 * System.out is redirected to a buffer so their printed output can be checked.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.GameServer;

class ProgramsTest {

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream stdout = System.out;
    GameServer server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        server = new GameServer();
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    @Test
    void serverTestWaitsForTheServerEnd() throws Exception {
        Thread program = new Thread(() -> ServerTest.main(new String[0]));
        program.start();
        // Waits up to 100 tries of 100 ms for the program to print Attente.
        for (int i = 0; i < 100 && !out.toString().contains("Attente"); i++) {
            Thread.sleep(100);
        }
        assertTrue(program.isAlive());
        // stop pushes server/end with statut "200" to each client, which should end the program
        // with that code.
        server.stop();
        program.join(10000);
        assertFalse(program.isAlive());
        assertEquals(200, ServerTest.code);
        assertTrue(out.toString().contains("Code : 200"));
    }

    @Test
    void testServerRunsItsScript() throws Exception {
        // TestServer runs in this thread and returns once its script is done.
        TestServer.main(new String[0]);
        String printed = out.toString();
        assertTrue(printed.contains("\"startPos\": \"1,1\""));
        assertTrue(printed.contains("Handler Attack Bomb"));
        assertTrue(printed.contains("Handler Attack Explode"));
        assertTrue(printed.contains("Handler Attack Affect : {\"life\": 1}"));
    }
}
