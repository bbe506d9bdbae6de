/*
 * Applies a life value sent by the server to the shared game. A message without a life key returns
 * false.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerAttackAffect implements BomberStudentHandler {
    
    @Override
    public boolean handle (JSONObject json) {
        if (!json.has("life")) {
            return false;
        }
        BomberStudent.game.updateLife(json.getInt("life"));
        return true;
    }
    
}
