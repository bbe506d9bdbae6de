/*
 * End-to-end test of the game client against the loopback GameServer. It starts BomberStudent on
 * the game "partie", feeds key events to KeyHandler and polls the shared game state until the
 * server's pushes have changed it.
 */
package solmero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import bs.Player;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import rsx.BomberStudentClient;

import server.GameServer;

class BomberStudentTest {

    @Test
    void keysMoveThePlayerAndDropBombsOnTheMap() throws Exception {
        GameServer server = new GameServer();
        try {
            BomberStudent.main(new String[]{"partie"});
            assertEquals(ScreenManager.GAME_SCREEN, ScreenManager.getScreen());
            Player p = BomberStudent.game.getPlayer(BomberStudent.game.getMainPlayerId());

            KeyHandler.manage(new KeyEvent(KeyEvent.KEY_PRESSED, "d", "d", KeyCode.D, false, false, false, false));
            // The first player starts at 1,1 on the server's map, so after D the test expects x =
            // 2.
            waitFor(() -> p.getX() == 2);
            KeyHandler.manage(new KeyEvent(KeyEvent.KEY_PRESSED, "a", "a", KeyCode.A, false, false, false, false));
            // The server only times classic bombs, so the bomb from A must be classic. The first
            // wall it breaks gets item type 0, drawn as classic_bomb.png.
            waitFor(() -> BomberStudent.game.toHtml().contains("/file/sprite/bomb.png"));
            // 3 s later it explodes: the bomb goes, the wall it breaks leaves an item
            waitFor(() -> !BomberStudent.game.toHtml().contains("/file/sprite/bomb.png")
                    && BomberStudent.game.toHtml().contains("/file/sprite/classic_bomb.png"));

            // a second player appears when he joins, and goes when he ends
            BomberStudentClient other = new BomberStudentClient();
            other.findServer();
            other.selectServer(0);
            other.send("POST", "game/join", new JSONObject().put("name", "partie"));
            other.receive();
            // The server gives the second client id 2 and pushes game/newplayer, then game/quit
            // when he closes.
            waitFor(() -> BomberStudent.game.getPlayer(2) != null);
            other.close();
            waitFor(() -> BomberStudent.game.getPlayer(2) == null);

            // an item taken: the server's answer is read
            assertTrue(BomberStudent.game.getObject(5));
            assertEquals(3, p.getFirepower());
        } finally {
            // Ends the client and the server even when an assertion fails, so later tests can bind
            // the same ports.
            BomberStudent.end();
            server.stop();
        }
    }

    /**
     * Polls every 100 ms for at most 50 tries, about 5 s, which is enough for the 3 s bomb timer.
     * It then asserts the condition.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
