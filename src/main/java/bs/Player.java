/*
 * Holds one player's position, facing, life and bomb stock, as the client knows them. The JSON
 * constructor builds the local player from the server's reply, and the id/position constructor
 * builds any other player. move and attack send requests through the shared client
 * BomberStudent.bsc, and neither one changes x or y. Position and counters change only through the
 * setters.
 */
package bs;

import solmero.BomberStudent;

import org.json.JSONObject;

public class Player {

    protected int id;
    protected int x;
    protected int y;
    //Direction (0 = up, 1 = left, 2 = down, 3 = right)
    public int dir = 2;
    public boolean main;
    protected boolean major;

    protected int life;
    protected int maxLife;
    protected int speed;
    protected int bomb;
    protected int mine;
    protected int remote;
    protected int maxBomb;
    /**
     * Firepower starts at 2, and neither constructor reads it from JSON, so it stays 2 until
     * setFirepower is called.
     */
    protected int firepower = 2;

    /**
     * Joueur principal, d'apres la reponse du serveur
     */
    public Player(JSONObject jo, String startPos) {
        // The position comes from startPos through the other constructor, not from the JSON, and
        // main is set only on this path.
        this(jo.getInt("id"), startPos);
        main = true;
        life = jo.getInt("life");
        maxLife = jo.getInt("maxLife");
        speed = jo.getInt("speed");
        bomb = jo.getInt("currentNbClassicBomb");
        mine = jo.getInt("currentNbMine");
        remote = jo.getInt("currentNbRemoteBomb");
        maxBomb = jo.getInt("maxNbBomb");
    }

    /**
     * Autre joueur
     */
    public Player(int id, String pos) {
        this.id = id;
        // pos must look like "x,y": for example, "3,5" gives x=3 and y=5. Text without a comma
        // throws ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] coord = pos.split(",");
        x = Integer.parseInt(coord[0]);
        y = Integer.parseInt(coord[1]);
    }

    public boolean move(int dir) {
        // dir uses the same order as the dir field (0 up, 1 left, 2 down, 3 right), and any other
        // value throws. This method does not update dir itself.
        String[] moves = {"up", "left", "down", "right"};
        JSONObject param = new JSONObject();
        param.put("move", moves[dir]);
        // The result only says whether the request was sent. No reply is read here, so the new
        // position has to arrive by some other path.
        return BomberStudent.bsc.send("POST", "player/move", param);
    }

    public boolean attack(int type) {
        // type picks the bomb kind: 0 classic, 1 mine, 2 remote.
        String[] classes = {"classic", "mine", "remote"};
        JSONObject param = new JSONObject();
        param.put("class", classes[type]);
        // The bomb goes at the player's current known x,y, sent as for example "3,5".
        param.put("pos", x + "," + y);
        if (!BomberStudent.bsc.send("POST", "attack/bomb", param)) {
            return false;
        }
        // This reads the next message as the reply to this request. A null reply or any status
        // other than 201 gives false.
        JSONObject res = BomberStudent.bsc.receive();
        return res != null && res.getInt("status") == 201;
    }

    public boolean isMajor() {
        return major;
    }

    public int getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public void setMaxLife(int maxLife) {
        this.maxLife = maxLife;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setBomb(int bomb) {
        this.bomb = bomb;
    }

    public void setMine(int mine) {
        this.mine = mine;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public void setMaxBomb(int maxBomb) {
        this.maxBomb = maxBomb;
    }

    public int getFirepower() {
        return firepower;
    }

    public void setFirepower(int firepower) {
        this.firepower = firepower;
    }
}
