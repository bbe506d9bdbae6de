/*
 * Stores the end status for the test client and raises its stop flag.
 */
package test;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerServerEnd implements BomberStudentHandler{
    
    @Override
    public boolean handle(JSONObject json){
        System.out.println("Handler server/end");
        // A statut such as "0" becomes 0. Code is written before the atomic flag is set, so the
        // reader sees it.
        ServerTest.code = Integer.parseInt(json.getString("statut"));
        ServerTest.stop.set(true);
        return true;
    }
    
}
