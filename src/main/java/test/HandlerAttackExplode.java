/*
 * Prints each explosion message as JSON indented by one space and always reports success.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerAttackExplode implements BomberStudentHandler {

    @Override
    public boolean handle(JSONObject json) {
        System.out.println("Handler Attack Explode : " + json.toString(1));
        return true;
    }
    
}
