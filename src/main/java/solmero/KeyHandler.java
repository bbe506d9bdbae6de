/*
 * Routes JavaFX key presses to game actions, but only while ScreenManager reports the game screen.
 * z, q, s and d move the main player using Game.move's 0..3 direction codes. a, e and r call
 * attack, and f posts attack/remote/go.
 */
package solmero;

import bs.Player;

import javafx.scene.input.KeyEvent;

public class KeyHandler {
    
    public static void manage(KeyEvent ke){
        switch(ScreenManager.getScreen()){
            case ScreenManager.GAME_SCREEN:
                gameEvent(ke);
                break;
        }
    }
    
    protected static void gameEvent(KeyEvent ke){
        Player p = BomberStudent.game.getPlayer(BomberStudent.game.getMainPlayerId());
        // Matching is on getText, so the typed text must be the exact lowercase letter; an
        // uppercase letter matches no case and is ignored.
        switch(ke.getText()){
            case "z":
                p.move(0); //up
                break;
            case "s":
                p.move(2); //down
                break;
            case "q":
                p.move(1); //left
                break;
            case "d":
                p.move(3); //right
                break;
            case "a":
                p.attack(0);
                break;
            case "e":
                p.attack(1);
                break;
            case "r":
                p.attack(2);
                break;
            case "f":
                BomberStudent.bsc.send("POST", "attack/remote/go");
                break;
        }
    }
    
}
