/*
 * Handles an explosion message: pos and map are required, or false is returned. The bomb at pos is
 * removed, the map is replaced, each listed object is added, and the window is redrawn.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONArray;
import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerAttackExplode implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        if (!json.has("pos") || !json.has("map")) {
            return false;
        }
        BomberStudent.game.removeBomb(json.getString("pos"));
        BomberStudent.game.updateMap(json.getString("map"));
        JSONArray objects = json.optJSONArray("objects");
        // objects is optional; when it is absent, the null check skips the loop.
        for (int i = 0; objects != null && i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            BomberStudent.game.newObject(object.getInt("type"), object.getString("pos"));
        }
        BomberStudent.updateWindow();
        return true;
    }

}
