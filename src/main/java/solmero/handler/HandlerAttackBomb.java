/*
 * Places a bomb announced by the server on the shared game and redraws the window when the game
 * accepts it.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerAttackBomb implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        if (!json.has("pos") || !json.has("class")) {
            return false;
        }
        int type;
        // Classic maps to type 0 and remote to type 2. An unknown class returns false before the
        // game is touched.
        switch (json.getString("class")) {
            case "classic":
                type = 0;
                break;
            case "mine":
                // mines are accepted but not displayed
                return true;
            case "remote":
                type = 2;
                break;
            default:
                return false;
        }
        if (BomberStudent.game.newBomb(type, json.getString("pos"))) {
            BomberStudent.updateWindow();
            return true;
        } else {
            return false;
        }
    }

}
