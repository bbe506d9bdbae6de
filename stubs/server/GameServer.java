/*
 * Stand-in for the BomberStudent game server, which is not part of this project.
 * A plain replacement on this machine only (loopback), so that the rsx client library,
 * test.ServerTest, test.TestServer and the game client can run: it answers the server
 * search (UDP 18624), pairs each client's push connection (TCP 18643) with its request
 * connection (TCP 18642) and plays one map, map1, computing every answer and push from
 * what it is sent and the state it keeps. Stop it with Ctrl-C or by typing "end".
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {

    static final int WIDTH = 11;
    static final int HEIGHT = 7;
    static final String MAP1 = "-----------"
            + "-___*_*___-"
            + "-_-*-s-*-_-"
            + "-*_*_i_*_*-"
            + "-_-*-f-*-_-"
            + "-___*_*___-"
            + "-----------";
    static final int[][] START = {{1, 1}, {9, 5}, {9, 1}, {1, 5}};
    static final String[] MOVES = {"up", "left", "down", "right"};
    static final int[][] STEPS = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};
    static final int REACH = 2;
    static final int ITEM_TYPES = 11;

    protected final DatagramSocket udp;
    protected final ServerSocket requests;
    protected final ServerSocket pushes;
    protected final LinkedBlockingQueue<Socket> waiting = new LinkedBlockingQueue<>();
    protected final List<Client> clients = new CopyOnWriteArrayList<>();
    protected final HashMap<String, Game> games = new HashMap<>();
    protected final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    protected boolean stopped;

    static class Game {
        String name;
        char[][] cells = new char[WIDTH][HEIGHT];
        List<Client> players = new ArrayList<>();
        List<Bomb> bombs = new ArrayList<>();
        int nextId = 1;
        int nextItem = 0;

        String content() {
            StringBuilder sb = new StringBuilder();
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    sb.append(cells[x][y]);
                }
            }
            return sb.toString();
        }
    }

    static class Bomb {
        Client owner;
        int x, y;
        String cls;
    }

    static class Client {
        Socket main, push;
        PrintWriter out, pushOut;
        Game game;
        int id, x, y;
        int life = 3, maxLife = 3, speed = 1, classic = 3, mine = 1, remote = 1, maxBomb = 3;

        JSONObject counts(JSONObject jo) {
            return jo.put("life", life).put("maxLife", maxLife).put("speed", speed)
                    .put("currentNbClassicBomb", classic).put("currentNbMine", mine)
                    .put("currentNbRemoteBomb", remote).put("maxNbBomb", maxBomb);
        }

        String pos() {
            return x + "," + y;
        }
    }

    public GameServer() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(18624, local);
        requests = new ServerSocket(18642, 50, local);
        pushes = new ServerSocket(18643, 50, local);
        daemon(this::answerSearch);
        daemon(() -> {
            while (true) {
                waiting.add(pushes.accept());
            }
        });
        daemon(() -> {
            while (true) {
                Socket s = requests.accept();
                daemon(() -> serve(s));
            }
        });
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Serveur BomberStudent lancé (tapez end pour l'arrêter)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("end")) {
        }
        System.exit(0);
    }

    interface Job {
        void run() throws Exception;
    }

    static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ex) {
                // socket closed: the job ends
            }
        });
        t.setDaemon(true);
        t.start();
    }

    void answerSearch() throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            if (new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).equals("looking for bomberstudent servers")) {
                byte[] answer = "i'm a bomberstudent server".getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            }
        }
    }

    void serve(Socket main) throws Exception {
        Socket push = waiting.poll(5, TimeUnit.SECONDS);
        if (push == null) {
            main.close();
            return;
        }
        Client c = new Client();
        c.main = main;
        c.push = push;
        c.out = new PrintWriter(main.getOutputStream(), true, StandardCharsets.UTF_8);
        c.pushOut = new PrintWriter(push.getOutputStream(), true, StandardCharsets.UTF_8);
        clients.add(c);
        BufferedReader in = new BufferedReader(new InputStreamReader(main.getInputStream(), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] head = line.trim().split(" ");
                String resource = head.length > 1 ? head[1] : "";
                boolean noBody = resource.equals("attack/remote/go") || resource.equals("client/end");
                JSONObject json = new JSONObject(noBody ? "{}" : in.readLine());
                if (resource.equals("client/end")) {
                    break;
                }
                synchronized (this) {
                    JSONObject answer = handle(c, resource, json);
                    if (answer != null) {
                        c.out.println(answer);
                    }
                }
            }
        } finally {
            leave(c);
        }
    }

    static JSONObject answer(int status, String message) {
        return new JSONObject().put("status", status).put("statut", "" + status).put("message", message);
    }

    JSONObject handle(Client c, String resource, JSONObject json) {
        Game g = c.game;
        switch (resource) {
            case "game/create":
                if (games.containsKey(json.getString("name"))) {
                    return answer(403, "la partie existe déjà");
                }
                if (!json.getString("map").equals("map1")) {
                    return answer(404, "carte inconnue");
                }
                g = new Game();
                g.name = json.getString("name");
                for (int i = 0; i < MAP1.length(); i++) {
                    g.cells[i % WIDTH][i / WIDTH] = MAP1.charAt(i);
                }
                games.put(g.name, g);
                return enter(c, g);
            case "game/join":
                g = games.get(json.getString("name"));
                return g == null ? answer(404, "partie inconnue") : enter(c, g);
            case "player/move":
                move(c, json.getString("move"));
                return null;
            case "attack/bomb":
                if (g == null) {
                    return answer(403, "pas de partie");
                }
                Bomb b = new Bomb();
                b.owner = c;
                String[] pos = json.getString("pos").split(",");
                b.x = Integer.parseInt(pos[0]);
                b.y = Integer.parseInt(pos[1]);
                b.cls = json.getString("class");
                g.bombs.add(b);
                pushAll(g, "attack/newbomb", new JSONObject().put("pos", json.getString("pos")).put("class", b.cls));
                if (b.cls.equals("classic")) {
                    Game game = g;
                    timer.schedule(() -> explode(game, b), 3, TimeUnit.SECONDS);
                }
                return answer(201, "bombe posée");
            case "attack/remote/go":
                if (g != null) {
                    for (Bomb r : new ArrayList<>(g.bombs)) {
                        if (r.owner == c && r.cls.equals("remote")) {
                            explode(g, r);
                        }
                    }
                }
                return null;
            case "object/new":
                return object(c, json.getString("class"));
            default:
                return answer(404, "ressource inconnue");
        }
    }

    JSONObject enter(Client c, Game g) {
        c.game = g;
        c.id = g.nextId++;
        int[] start = START[(c.id - 1) % START.length];
        c.x = start[0];
        c.y = start[1];
        JSONArray players = new JSONArray();
        for (Client o : g.players) {
            players.put(new JSONObject().put("id", o.id).put("pos", o.pos()));
            push(o, "game/newplayer", new JSONObject().put("id", c.id).put("pos", c.pos()));
        }
        g.players.add(c);
        JSONObject map = new JSONObject().put("width", WIDTH).put("height", HEIGHT).put("content", g.content());
        return answer(201, "partie rejointe").put("map", map).put("player", c.counts(new JSONObject().put("id", c.id)))
                .put("startPos", c.pos()).put("players", players);
    }

    void move(Client c, String dir) {
        Game g = c.game;
        int d = List.of(MOVES).indexOf(dir);
        if (g == null || d < 0) {
            return;
        }
        int x = c.x + STEPS[d][0];
        int y = c.y + STEPS[d][1];
        if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT || g.cells[x][y] == '-' || g.cells[x][y] == '*') {
            return;
        }
        c.x = x;
        c.y = y;
        g.cells[x][y] = '_';
        pushAll(g, "player/position/update", new JSONObject().put("player", c.id).put("dir", dir));
        for (Bomb b : new ArrayList<>(g.bombs)) {
            if (b.cls.equals("mine") && b.x == x && b.y == y) {
                explode(g, b);
            }
        }
    }

    synchronized void explode(Game g, Bomb b) {
        if (!g.bombs.remove(b)) {
            return;
        }
        List<String> reached = new ArrayList<>(List.of(b.x + "," + b.y));
        JSONArray objects = new JSONArray();
        for (int[] step : STEPS) {
            for (int k = 1; k <= REACH; k++) {
                int x = b.x + step[0] * k;
                int y = b.y + step[1] * k;
                if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT || g.cells[x][y] == '-') {
                    break;
                }
                reached.add(x + "," + y);
                if (g.cells[x][y] == '*') {
                    g.cells[x][y] = '_';
                    objects.put(new JSONObject().put("type", g.nextItem++ % ITEM_TYPES).put("pos", x + "," + y));
                }
            }
        }
        pushAll(g, "attack/explose", new JSONObject().put("pos", b.x + "," + b.y).put("class", b.cls)
                .put("map", g.content()).put("objects", objects));
        for (Client p : g.players) {
            if (reached.contains(p.pos())) {
                p.life = Math.max(0, p.life - 1);
                push(p, "attack/affect", new JSONObject().put("life", p.life));
            }
        }
    }

    JSONObject object(Client c, String cls) {
        switch (cls) {
            case "classic": c.classic++; break;
            case "mine": c.mine++; break;
            case "remote": c.remote++; break;
            case "bomb_up": c.maxBomb++; break;
            case "bomb_down": c.maxBomb = Math.max(1, c.maxBomb - 1); break;
            case "scooter": c.speed++; break;
            case "broken_legs": c.speed = Math.max(1, c.speed - 1); break;
            case "life_up": c.life = Math.min(c.maxLife, c.life + 1); break;
            case "life_max": c.maxLife++; break;
            case "major":
                timer.schedule(() -> {
                    synchronized (this) {
                        push(c, "player/major/end", new JSONObject());
                    }
                }, 5, TimeUnit.SECONDS);
                break;
            case "fire_power": break;
            default:
                return answer(404, "objet inconnu");
        }
        return c.counts(answer(201, "objet pris"));
    }

    synchronized void leave(Client c) {
        clients.remove(c);
        Game g = c.game;
        if (g != null && g.players.remove(c)) {
            pushAll(g, "game/quit", new JSONObject().put("id", c.id));
            if (g.players.isEmpty()) {
                games.remove(g.name);
            }
        }
        close(c.main);
        close(c.push);
    }

    static void push(Client c, String resource, JSONObject json) {
        c.pushOut.print("POST " + resource + "\n" + json + "\n");
        c.pushOut.flush();
    }

    static void pushAll(Game g, String resource, JSONObject json) {
        for (Client c : g.players) {
            push(c, resource, json);
        }
    }

    /**
     * Pushes server/end to every client, then closes everything.
     */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        for (Client c : clients) {
            push(c, "server/end", new JSONObject().put("statut", "200"));
        }
        udp.close();
        close(requests);
        close(pushes);
        for (Client c : clients) {
            close(c.main);
            close(c.push);
        }
    }

    static void close(AutoCloseable s) {
        try {
            s.close();
        } catch (Exception ex) {
            // already closed
        }
    }
}
