/*
 * Adds a player from an id and "x,y" position, then redraws; it returns false if either field is
 * missing.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerJoin implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        if (!json.has("id") || !json.has("pos")) {
            return false;
        }
        BomberStudent.game.join(json.getInt("id"), json.getString("pos"));
        BomberStudent.updateWindow();
        return true;
    }

}
