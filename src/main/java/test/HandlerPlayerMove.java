/*
 * Prints each player-move message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerMove implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        System.out.println("Player Move Handler : " + json.toString(1));
        return true;
    }
    
}
