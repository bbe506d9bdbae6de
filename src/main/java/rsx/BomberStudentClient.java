package rsx;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rsx.tcp.TcpClient;
import rsx.udp.Broadcast;

/**
 * Keeps two TCP connections to the chosen server: requests and replies go over portTcp, and
 * messages pushed by the server arrive on portTcp + 1, where they are dispatched to the handlers.
 */
public class BomberStudentClient {

    protected int portUdp;
    protected int portTcp;
    protected Broadcast finder;
    protected TcpClient socket;
    protected boolean connect;
    protected BomberStudentRequest request;
    /**
     * Routes map to their handler. The same map is handed to the request thread, so register
     * routes before selectServer().
     */
    protected HashMap<String, BomberStudentHandler> handlers = new HashMap<>();

    /**
     * Création d'un client avec les ports par defaut
     */
    public BomberStudentClient() {
        portUdp = 18624;
        portTcp = 18642;
        finder = new Broadcast(portUdp);
    }

    /**
     * Création d'un client avec les ports specifiées
     *
     * @param portUdp port UDP utilisé pour la recherche du serveur
     * @param portTcp port TCP utilisé pour la communication avec le serveru
     */
    public BomberStudentClient(int portUdp, int portTcp) {
        this.portUdp = portUdp;
        this.portTcp = portTcp;
        finder = new Broadcast(this.portUdp);
    }

    /**
     * Permet d'ajouter un handler à cette instance du jeu
     *
     * @param ressource la route
     * @param handler l'instance de la classe gérant la ressource
     */
    public void addHandler(String ressource, BomberStudentHandler handler) {
        handlers.put(ressource, handler);
    }

    /**
     * Permet de chercher sur le réseau un serveur hébergeant une partie bomb
     * student.
     *
     * @return le nombre de serveur trouvé
     */
    public int findServer() {
        // The finder keeps the list of servers that answered this discovery message, and
        // selectServer() indexes into that list.
        finder.search("i'm a bomberstudent server");
        return finder.getServers().size();
    }

    /**
     * Permet de se connecter à un serveur
     *
     * @param index index de la liste d'adresse IP renvoyée par
     * findServer()
     * @return true si tout c'est bien passé false sinon
     * @see rsx.BomberStudentClient#findServer()
     */
    public boolean selectServer(int index) {
        ArrayList<InetAddress> serv = finder.getServers();
        if (index < 0 || index >= serv.size()) {
            System.err.println("Index invalide");
            return false;
        }
        try {
            // The push connection is opened first. With the default port 18642 it uses 18643. If
            // it fails, no main connection is attempted.
            this.request = new BomberStudentRequest(serv.get(index), portTcp + 1, handlers);
            this.request.start();
        } catch (IOException ex) {
            return false;
        }
        socket = new TcpClient(serv.get(index), portTcp);
        if (socket.connect()) {
            connect = true;
            return true;
        }
        return false;
    }

    /**
     * Permet en appellant cette methode d'envoyer un message au serveur
     *
     *
     * @param method la methode utiliser POST ou GET
     * @param ressource la ressource ciblé
     * @return true si tout c'est bien passé false sinon
     */
    public boolean send(String method, String ressource) {
        return send(method, ressource, null);
    }

    /**
     * Permet en appellant cette methode d'envoyer un message au serveur
     *
     * @param method la methode utiliser POST ou GET
     * @param ressource la ressource ciblé
     * @param param le message a transmettre
     * @return true si tout c'est bien passé false sinon
     */
    public boolean send(String method, String ressource, JSONObject param) {
        // The method is case-insensitive, and only POST and GET are accepted. The wire form is
        // "METHOD resource", with the JSON on a second line when given, e.g. "POST
        // attack/bomb\n{...}".
        method = method.toUpperCase();
        if (!method.equals("POST") && !method.equals("GET")) {
            return false;
        }
        String msg = method + " " + ressource;
        if (param != null) {
            msg += "\n" + param.toString();
        }
        // socket is only set by selectServer(). The return value only reflects the method check,
        // not whether the send succeeded.
        this.socket.send(msg);
        return true;
    }

    /**
     * Permet de recevoir une reponse du serveur
     *
     * @return la reponse du serveur sur un JSONObject
     */
    public JSONObject receive() {
        String msg = this.socket.receive();
        JSONObject response = null;
        try {
            // A reply that is not valid JSON yields null, so callers must check it before use.
            response = new JSONObject(msg);
        } catch (JSONException ex) {
            System.err.println("La reponse n'est pas en JSON : " + ex.getMessage());
            return null;
        }
        return response;
    }

    /**
     * Permet fermer une connection et convient donc à la fin de session
     *
     * @return true si tout c'est bien passé false dans le cas contraire
     */
    public boolean close() {
        // Does nothing and returns true when not connected. client/end is sent before the request
        // thread is stopped and the main socket is closed.
        if (connect) {
            connect = false;
            this.send("POST", "client/end");
            this.request.interrupt();
            try {
                // Gives the request thread time to leave a pending receive, see running cleared
                // and close its own socket.
                Thread.sleep(3000);
                if (this.request.isAlive()) {
                    System.err.println("Imposible de tuer le thread de gestion des requetes");
                }
            } catch (InterruptedException ex) {
            }
            return socket.close();
        }
        return true;
    }
}
