/*
 * Prints each player-join message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerJoin implements  BomberStudentHandler{

    @Override
    public boolean handle(JSONObject json) {
        System.out.println("Join Handler : " + json.toString(1));
        return true;
    }
    
}
