/*
 * Runs a manual session against the first server found. It registers print handlers for the pushed
 * resources, creates a game, places a remote and a classic bomb, triggers remote detonation, then
 * places another remote bomb and triggers again before closing. Each request goes out on the main
 * connection and its reply is read right after. Pushed notices arrive on the request thread's
 * connection and are printed by the handlers.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentClient;

public class TestServer {

    public static void main(String[] args) throws InterruptedException {
        BomberStudentClient bsc = new BomberStudentClient();
        bsc.addHandler("server/end", new HandlerServerEnd());
        bsc.addHandler("game/newplayer", new HandlerPlayerJoin());
        bsc.addHandler("game/quit", new HandlerPlayerQuit());
        bsc.addHandler("player/position/update", new HandlerPlayerMove());
        bsc.addHandler("player/major/end", new HandlerPlayerMajorEnd());
        bsc.addHandler("attack/newbomb", new HandlerAttackBomb());
        bsc.addHandler("attack/affect", new HandlerAttackAffect());
        bsc.addHandler("attack/explose", new HandlerAttackExplode());

        int nbRes = bsc.findServer();
        if (nbRes == 0) {
            System.err.println("Aucun serveur");
            return;
        }
        System.out.println("Connexion");
        bsc.selectServer(0);
        JSONObject param = new JSONObject();
        param.put("name", "gameTest");
        param.put("map", "map1");
        bsc.send("POST", "game/create", param);
        JSONObject json = bsc.receive();
        System.out.println(json.toString(1));
        param = new JSONObject();
        param.put("class", "remote");
        param.put("pos", "2,1");
        bsc.send("POST", "attack/bomb", param);
        json = bsc.receive();
        System.out.println(json.toString(1));

        // param still holds the remote bomb's keys, so these two puts overwrite class and pos
        // instead of building a new object.
        param.put("class", "classic");
        param.put("pos", "3,1");
        bsc.send("POST", "attack/bomb", param);
        json = bsc.receive();
        System.out.println(json.toString(1));

        bsc.send("POST", "attack/remote/go");
        // The five-second pause gives the handlers time to print the notices pushed after
        // detonation before the next bomb is placed.
        Thread.sleep(5000);
        param = new JSONObject();
        param.put("class", "remote");
        param.put("pos", "3,5");
        bsc.send("POST", "attack/bomb", param);
        json = bsc.receive();
        System.out.println(json.toString(1));

        // No receive follows this request; close comes right after it.
        bsc.send("POST", "attack/remote/go");
        bsc.close();
    }

    /**
     * Prints the statut and message fields of a reply. It does nothing for null, which receive
     * returns when the reply is not JSON.
     */
    public static void print(JSONObject json) {
        if (json == null) {
            return;
        }
        System.out.println("Code : " + json.getString("statut"));
        System.out.println("Message : " + json.getString("message"));
    }

}
