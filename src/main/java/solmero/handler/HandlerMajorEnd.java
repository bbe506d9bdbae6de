/*
 * Prints a line to standard output for a major-end notice and always reports success.
 */
package solmero.handler;

import org.json.JSONObject;

import rsx.BomberStudentHandler;

public class HandlerMajorEnd implements BomberStudentHandler {
 
    @Override
    public boolean handle(JSONObject json) {
        System.out.println("Fin major");
        return true;
    }
    
}
