package rsx;

import org.json.JSONObject;

/**
 * Callback for one pushed route. It runs on the request thread, and a false return is only logged.
 */
public interface BomberStudentHandler {

    /**
     * Callback appelé pendant l'execution du thread permettant de traiter la requete reçu.
     * @param json Objet json reçu
     * @return true si tout c'est bien passé false sinon
     */
    public boolean handle(JSONObject json);
}
