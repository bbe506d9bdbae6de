/*
 * Prints each player major-end message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerPlayerMajorEnd implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        System.out.println("Player Major End Handler : " + json.toString(1));
        return true;
    }
    
}
