/*
 * Prints each attack-affect message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerAttackAffect implements BomberStudentHandler {
    
    @Override
    public boolean handle (JSONObject json) {
        System.out.println("Handler Attack Affect : " + json.toString(1));
        return true;
    }
    
}
