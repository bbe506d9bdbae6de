/*
 * Prints each player-quit message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerQuit implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        System.out.println("Player quit : " + json.toString(1));
        return true;
    }
    
}
