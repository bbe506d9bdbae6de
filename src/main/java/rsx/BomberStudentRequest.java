/*
 * Runs a thread over a second TCP connection that reads each pushed request as a header line and
 * then a JSON line, and hands the JSON to the handler registered for its resource. The handler map
 * is the caller's own map, not a copy. The socket is closed only after the loop ends.
 */
package rsx;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rsx.tcp.TcpClient;

public class BomberStudentRequest extends Thread {

    private final AtomicBoolean running = new AtomicBoolean(true);
    protected TcpClient socket;
    protected HashMap<String, BomberStudentHandler> handlers;

    public BomberStudentRequest(InetAddress adr, int port, HashMap<String, BomberStudentHandler> handlers) throws IOException {
        this.handlers = handlers;
        this.socket = new TcpClient(adr, port);
        socket.timeout(2);
        if (!socket.connect()) {
            System.err.println("Impossible de créer la socket");
            throw new IOException("Connexion impossible");
        }
    }

    @Override
    public void interrupt() {
        // The flag is cleared before the thread interrupt, so the loop condition fails at its next
        // check even if a blocked read ignores the interrupt.
        this.running.set(false);
        super.interrupt();
    }

    @Override
    public void run() {
        while (this.running.get()) {
            String entete = socket.receive();
            if (entete == null) {
                continue;
            }
            String param = socket.receive();
            if (param == null) {
                continue;
            }
            // For example, "POST attack/affect" splits into POST and attack/affect. A header with
            // fewer than two words or another verb is skipped, and its JSON line has already been
            // read.
            String[] requete = entete.split(" ");
            if (requete.length < 2 || !requete[0].equals("POST")) {
                continue;
            }
            String ressource = requete[1];
            if (!this.handlers.containsKey(ressource)) {
                continue;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(param);
            } catch (JSONException ex) {
                System.err.println("La requete n'est pas en JSON : " + ex.getMessage());
                continue;
            }
            BomberStudentHandler handler = this.handlers.get(ressource);
            // A failed handler is only logged, and the loop goes on with the next request.
            if (!handler.handle(json)) {
                System.err.println("Erreur pendant l'execution du handler " + ressource);
            }
        }
        this.socket.close();
    }

}
