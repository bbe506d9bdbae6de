/*
 * Moves a player on the shared game in the direction the server sent and redraws the window only
 * when the move succeeds.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerMove implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        if (!json.has("player") || !json.has("dir")) {
            return false;
        }
        int dir;
        // Directions map to codes going counterclockwise from up: up 0, left 1, down 2, right 3.
        // Any other string returns false.
        switch (json.getString("dir")) {
            case "up":
                dir = 0;
                break;
            case "left":
                dir = 1;
                break;
            case "down":
                dir = 2;
                break;
            case "right":
                dir = 3;
                break;
            default:
                return false;
        }
        if (BomberStudent.game.move(json.getInt("player"), dir)) {
            BomberStudent.updateWindow();
            return true;
        }
        // A refused move leaves the window as it was.
        return false;
    }
    
}
