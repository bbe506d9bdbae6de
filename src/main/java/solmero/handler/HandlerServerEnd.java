/*
 * Calls the game's end routine on the server's end notice, ignores the message body and reports
 * success.
 */
package solmero.handler;

import solmero.BomberStudent;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerServerEnd implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        BomberStudent.end();
        return true;
    }
    
}
