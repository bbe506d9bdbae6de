package rsx.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TcpClient {

    protected InetAddress adr;
    protected int port;
    protected int timeout = 0;
    protected Socket socket;
    protected BufferedReader in;
    protected PrintWriter out;

    public TcpClient(InetAddress adr, int port) {
        this.adr = adr;
        this.port = port;
    }

    /**
     * Permet de fixer le temps d'attente maximal d'une reception (avant connect())
     *
     * @param seconds le temps en secondes (0 = attente infinie)
     */
    public void timeout(int seconds) {
        this.timeout = seconds * 1000;
    }

    /**
     * Connexion au serveur
     *
     * @return true si tout c'est bien passé false sinon
     */
    public boolean connect() {
        try {
            socket = new Socket(adr, port);
            socket.setSoTimeout(timeout);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            return true;
        } catch (IOException ex) {
            System.err.println("Connexion impossible : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Envoie un message suivi d'un retour à la ligne
     *
     * @param msg le message
     */
    public void send(String msg) {
        out.print(msg + "\n");
        out.flush();
    }

    /**
     * Reçoit une ligne
     *
     * @return la ligne, ou null si rien n'est arrivé à temps ou si la connexion est fermée
     */
    public String receive() {
        try {
            return in.readLine();
        } catch (IOException ex) {
            return null;
        }
    }

    public boolean close() {
        try {
            socket.close();
            return true;
        } catch (IOException ex) {
            System.err.println("Impossible de fermer la socket : " + ex.getMessage());
            return false;
        }
    }
}
