/*
 * Unit tests of Game, each built by the @BeforeEach method from a fresh join answer whose 5 x 4
 * map string is read row by row into map[x][y]. The tests drive moves, bombs, items, map updates,
 * joins and quits, then check the cells, the players and the HTML from toHtml.
 */
package bs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameTest {

    Game game;

    @BeforeEach
    void create() {
        // 5 x 4: limits around, a wall at 3,1; the main player 1 at 1,1, player 2 at 3,2
        game = new Game(new JSONObject("{\"map\":{\"width\":5,\"height\":4,\"content\":\"------__*--___------\"},"
                + "\"player\":{\"id\":1,\"life\":3,\"maxLife\":3,\"speed\":1,\"currentNbClassicBomb\":1,"
                + "\"currentNbMine\":0,\"currentNbRemoteBomb\":0,\"maxNbBomb\":1},\"startPos\":\"1,1\","
                + "\"players\":[{\"id\":1,\"pos\":\"1,1\"},{\"id\":2,\"pos\":\"3,2\"}]}"));
    }

    @Test
    void moveStaysInMapAndRecordsDirection() {
        // Direction 2 adds one to y, so player 1 goes from 1,1 to 1,2. The cell he leaves becomes
        // "_" and the new one holds his id as text.
        assertTrue(game.move(1, 2));
        Player p = game.getPlayer(1);
        assertEquals(1, p.getX());
        assertEquals(2, p.getY());
        assertEquals(2, p.dir);
        assertEquals("_", game.map[1][1]);
        assertEquals("1", game.map[1][2]);

        // From the corner 0,0 neither direction moves player 3. Yet move still returns true, and
        // dir keeps the last direction asked.
        game.join(3, "0,0");
        assertTrue(game.move(3, 0));
        assertTrue(game.move(3, 1));
        assertEquals(0, game.getPlayer(3).getX());
        assertEquals(0, game.getPlayer(3).getY());
        assertEquals(1, game.getPlayer(3).dir);

        // An unknown player id and direction 4 both give false.
        assertFalse(game.move(9, 0));
        assertFalse(game.move(1, 4));
    }

    @Test
    void bombsByType() {
        // Types 0, 1 and 2 write "b", "m" and "r"; type 3 is refused.
        assertTrue(game.newBomb(0, "1,2"));
        assertTrue(game.newBomb(1, "2,2"));
        assertTrue(game.newBomb(2, "1,1"));
        assertFalse(game.newBomb(3, "2,1"));
        assertEquals("b", game.map[1][2]);
        assertEquals("m", game.map[2][2]);
        assertEquals("r", game.map[1][1]);

        // the player leaves the remote bomb he dropped where he stands
        game.move(1, 3);
        // A plain move leaves "_" behind, but here the remote bomb the player dropped stays in his
        // old cell.
        assertEquals("r", game.map[1][1]);

        // removeBomb does not clear the wall at 3,1.
        game.removeBomb("1,2");
        game.removeBomb("3,1");
        assertEquals("_", game.map[1][2]);
        assertEquals("*", game.map[3][1]);
    }

    @Test
    void newObjectAndUpdateMap() {
        assertTrue(game.newObject(0, "2,1"));
        assertTrue(game.newObject(10, "2,2"));
        assertFalse(game.newObject(11, "1,2"));
        assertEquals("cb", game.map[2][1]);
        assertEquals("lm", game.map[2][2]);

        // only the walls take the new content
        game.updateMap("-----*_*_--***------");
        // Cell 3,1 is character 1 * 5 + 3 = 8 of the string, "_", so the wall opens. The item,
        // player, border and floor cells keep their content whatever the string holds there.
        assertEquals("_", game.map[3][1]);
        assertEquals("cb", game.map[2][1]);
        assertEquals("1", game.map[1][1]);
        assertEquals("-", game.map[0][1]);
        assertEquals("_", game.map[1][2]);
    }

    @Test
    void joinAndQuit() {
        game.join(4, "2,2");
        assertEquals("4", game.map[2][2]);
        assertTrue(game.quit(4));
        assertEquals("_", game.map[2][2]);
        assertEquals(null, game.getPlayer(4));
        assertFalse(game.quit(4));
    }

    @Test
    void toHtmlGivesEachCellItsSprite() {
        // Item type 8 should show as major.png and player 2 after direction 1 as other_l. The main
        // player, who has not moved, shows as player_d.
        game.newObject(8, "1,2");
        game.move(2, 1);
        String html = game.toHtml();
        assertTrue(html.contains("/file/sprite/player_d.png"));
        assertTrue(html.contains("/file/sprite/other_l.png"));
        assertTrue(html.contains("/file/sprite/major.png"));
        assertTrue(html.contains("/file/sprite/mur.png"));
        assertTrue(html.contains("/file/css/map.css"));
    }
}
