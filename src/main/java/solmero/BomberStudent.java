/*
 * Starts the client. First JavaFX opens the window, and the main thread waits until it is shown.
 * Then it creates the network client, registers one handler per server event, connects to the
 * first server found, and joins or creates a game. The static bsc and game are shared with the
 * handlers and with Player. updateWindow moves each redraw onto the JavaFX thread, and end closes
 * the connection and exits.
 */
package solmero;

import java.util.concurrent.CountDownLatch;

import bs.Game;
import solmero.handler.HandlerAttackAffect;
import solmero.handler.HandlerAttackBomb;
import solmero.handler.HandlerAttackExplode;
import solmero.handler.HandlerMajorEnd;
import solmero.handler.HandlerPlayerJoin;
import solmero.handler.HandlerPlayerMove;
import solmero.handler.HandlerPlayerQuit;
import solmero.handler.HandlerServerEnd;

import javafx.application.Platform;
import javafx.scene.input.KeyEvent;

import org.json.JSONObject;

import rsx.BomberStudentClient;
import wfx.WebFx;
import wfx.WebFxConfig;

public class BomberStudent {

    public static BomberStudentClient bsc;
    public static Game game;
    protected static WebFx window;

    /**
     * Lance le client de jeu
     *
     * @param args le nom de la partie a rejoindre (ou a créer sur map1)
     */
    public static void main(String[] args) throws InterruptedException {
        // The latch keeps main waiting until window exists, because updateWindow and end both use
        // it.
        CountDownLatch shown = new CountDownLatch(1);
        Platform.startup(() -> {
            window = new WebFx();
            WebFxConfig.getInstance().setUpWebFx(window);
            window.addEventHandler(KeyEvent.KEY_PRESSED, KeyHandler::manage);
            // end runs on a new thread rather than on the JavaFX thread that delivers the close
            // request.
            window.setOnCloseRequest(e -> new Thread(BomberStudent::end).start());
            window.show();
            shown.countDown();
        });
        shown.await();
        bsc = new BomberStudentClient();
        // Handlers are registered before any connection is made, each under the event name the
        // server sends.
        bsc.addHandler("player/position/update", new HandlerPlayerMove());
        bsc.addHandler("attack/newbomb", new HandlerAttackBomb());
        bsc.addHandler("attack/affect", new HandlerAttackAffect());
        bsc.addHandler("player/major/end", new HandlerMajorEnd());
        bsc.addHandler("server/end", new HandlerServerEnd());
        bsc.addHandler("game/newplayer", new HandlerPlayerJoin());
        bsc.addHandler("game/quit", new HandlerPlayerQuit());
        bsc.addHandler("attack/explose", new HandlerAttackExplode());
        // findServer returns how many servers were found, and zero ends the program.
        if (bsc.findServer() == 0) {
            System.err.println("Aucun serveur");
            end();
            return;
        }
        // Index 0 picks the first server that answered.
        if (!bsc.selectServer(0)) {
            System.err.println("Connexion au serveur impossible");
            end();
            return;
        }
        JSONObject param = new JSONObject();
        // With no argument, the game name defaults to "bomberstudent".
        param.put("name", args.length > 0 ? args[0] : "bomberstudent");
        bsc.send("POST", "game/join", param);
        JSONObject json = bsc.receive();
        // A 404 to the join request means no such game exists, so one is created on map1 under the
        // same name. The create reply then replaces json and builds the Game.
        if (json.getInt("status") == 404) {
            param.put("map", "map1");
            bsc.send("POST", "game/create", param);
            json = bsc.receive();
        }
        game = new Game(json);
        ScreenManager.setScreen(ScreenManager.GAME_SCREEN);
        updateWindow();
    }

    /**
     * Affiche de nouveau la carte (depuis n'importe quel thread)
     */
    public static void updateWindow() {
        // toHtml runs later on the JavaFX thread, so it reads the game state as it is at that
        // moment.
        Platform.runLater(() -> window.setHtml(game.toHtml()));
    }

    /**
     * Quitte la partie et ferme la fenêtre
     */
    public static void end() {
        bsc.close();
        Platform.exit();
    }
}
