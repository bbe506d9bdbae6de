/*
 * Prints each new-bomb message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerAttackBomb implements BomberStudentHandler {
    
    @Override
    public boolean handle (JSONObject json) {
        System.out.println("Handler Attack Bomb : " + json.toString(1));
        return true;
    }
    
}
