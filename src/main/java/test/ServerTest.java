/*
 * Connects to the first server found by broadcast and waits until the server/end handler sets the
 * stop flag. It then prints the stored status and closes the client.
 */
package test;

import java.util.concurrent.atomic.AtomicBoolean;

import rsx.BomberStudentClient;

public class ServerTest {

    public static AtomicBoolean stop = new AtomicBoolean(false);

    public static int code = -1;

    public static void main(String[] args) {
        BomberStudentClient bsc = new BomberStudentClient();
        bsc.addHandler("server/end", new HandlerServerEnd());
        int nbRes = bsc.findServer();
        if (nbRes == 0) {
            System.err.println("Aucun serveur");
            return;
        }
        bsc.selectServer(0);
        
        System.out.println("Attente");
        // Spins on the atomic flag. Only the handler, running on the request thread, ends this
        // loop.
        while(!stop.get()){}
        System.out.println("Code : " + code);
        bsc.close();
    }

}
