/*
 * Tests of BomberStudentClient: first its failure results with no server, then a full exchange
 * with the loopback GameServer. There, two clients share one game and each gets pushes through the
 * handlers it registered.
 */
package rsx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import server.GameServer;

class BomberStudentClientTest {

    @Test
    void errorPathsNeedNoServer() {
        BomberStudentClient bsc = new BomberStudentClient();
        // Without findServer there is no server 0 to select, and send fails with no connection.
        assertFalse(bsc.selectServer(0));
        assertFalse(bsc.send("PUT", "game/create"));
    }

    @Test
    void findsTheServerAndExchangesRequestsAnswersAndPushes() throws Exception {
        GameServer server = new GameServer();
        try {
            BomberStudentClient first = new BomberStudentClient();
            CompletableFuture<JSONObject> bomb = new CompletableFuture<>();
            first.addHandler("attack/newbomb", bomb::complete);
            // Only the one local server answers the search, so index 1 is out of range. The method
            // name "post" is accepted in lower case.
            assertEquals(1, first.findServer());
            assertFalse(first.selectServer(1));
            assertTrue(first.selectServer(0));
            assertTrue(first.send("post", "game/create", new JSONObject().put("name", "rsx").put("map", "map1")));
            assertEquals(201, first.receive().getInt("status"));

            BomberStudentClient second = new BomberStudentClient();
            CompletableFuture<JSONObject> quit = new CompletableFuture<>();
            second.addHandler("game/quit", quit::complete);
            second.findServer();
            second.selectServer(0);
            second.send("POST", "game/join", new JSONObject().put("name", "rsx"));
            assertEquals(201, second.receive().getInt("status"));

            first.send("POST", "attack/bomb", new JSONObject().put("class", "remote").put("pos", "1,1"));
            assertEquals(201, first.receive().getInt("status"));
            // The server pushes attack/newbomb to every player of the game, so the handler of
            // first completes the future with the dropped bomb.
            assertEquals("1,1", bomb.get(5, TimeUnit.SECONDS).getString("pos"));

            assertTrue(first.close());
            // Closing ends the client's request thread, and the server tells the remaining player
            // that id 1 quit.
            assertFalse(first.request.isAlive());
            assertEquals(1, quit.get(5, TimeUnit.SECONDS).getInt("id"));
            second.close();
        } finally {
            // Stopping in finally frees the ports for the next test.
            server.stop();
        }
    }
}
