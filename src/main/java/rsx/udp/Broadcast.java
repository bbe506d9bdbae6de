/*
 * Finds game servers over UDP: search sends one fixed request to the broadcast address on the
 * given port. It then records each distinct address whose reply matches answer exactly, and
 * getServers hands back that same list object.
 */
package rsx.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Broadcast {

    protected int port;
    protected ArrayList<InetAddress> servers = new ArrayList<>();

    public Broadcast(int port) {
        this.port = port;
    }

    /**
     * Envoie la recherche a l'adresse de diffusion (propriété rsx.broadcast) et garde pendant 2 s
     * l'adresse de chaque serveur qui répond
     *
     * @param answer la réponse attendue d'un serveur
     */
    public void search(String answer) {
        // The list is emptied first, so each search starts fresh. A caller still holding the list
        // from getServers sees it change.
        servers.clear();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] msg = "looking for bomberstudent servers".getBytes(StandardCharsets.UTF_8);
            InetAddress adr = InetAddress.getByName(System.getProperty("rsx.broadcast", "255.255.255.255"));
            socket.send(new DatagramPacket(msg, msg.length, adr, port));
            long end = System.currentTimeMillis() + 2000;
            byte[] buf = new byte[1024];
            while (System.currentTimeMillis() < end) {
                // The timeout is reset on each pass to the time left, so the whole search stays
                // near 2 s however many replies arrive. It is floored at 1 ms because a timeout of
                // 0 would mean waiting forever.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException ex) {
                    break;
                }
                // Only getLength bytes are decoded because buf is reused between packets. A reply
                // longer than 1024 bytes is cut short and will not match.
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // A server that replies more than once is kept only once.
                if (text.equals(answer) && !servers.contains(packet.getAddress())) {
                    servers.add(packet.getAddress());
                }
            }
        } catch (IOException ex) {
            // Errors are only printed, so servers may hold whatever was collected before the
            // failure.
            System.err.println("Recherche de serveur impossible : " + ex.getMessage());
        }
    }

    public ArrayList<InetAddress> getServers() {
        return servers;
    }
}
