/*
 * Removes the player by id and redraws only when Game.quit reports success; otherwise it returns
 * false.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerQuit implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        if (!json.has("id")) {
            return false;
        }
        if (BomberStudent.game.quit(json.getInt("id"))) {
            BomberStudent.updateWindow();
            return true;
        }
        return false;
    }

}
