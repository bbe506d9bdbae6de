package solmero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import bs.Player;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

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
            waitFor(() -> p.getX() == 2);
            KeyHandler.manage(new KeyEvent(KeyEvent.KEY_PRESSED, "a", "a", KeyCode.A, false, false, false, false));
            waitFor(() -> BomberStudent.game.toHtml().contains("/file/sprite/bomb.png"));

            // an item taken: the server's answer is read
            assertTrue(BomberStudent.game.getObject(5));
            assertEquals(3, p.getFirepower());
        } finally {
            BomberStudent.end();
            server.stop();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
