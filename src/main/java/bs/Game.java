/*
 * Holds the client-side picture of a match: a grid of one-token string cells indexed map[x][y],
 * the players keyed by id, and the id of the local main player. The constructor builds these from
 * a server JSON message. After that, join, move, quit, newBomb, removeBomb, newObject and
 * updateMap edit the grid as events arrive, each writing a token such as a player id, "b", "cb" or
 * "_" into a cell. When the main player steps onto an item token, move calls getObject, which
 * posts a request through BomberStudent.bsc and copies the returned stats onto that player. toHtml
 * and showMap both read the same grid to draw it.
 */
package bs;

import solmero.BomberStudent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game {
    
    /**
     * Players by id; toHtml also uses it to turn a digit cell back into its Player.
     */
    protected HashMap<Integer,Player> player;
    /**
     * Id of the local player; getObject and updateLife act only on this entry.
     */
    protected int mainPlayer;
    
    protected int width;
    protected int height;
    /**
     * First index is x (0..width-1), second is y (0..height-1). Each cell holds one token: a
     * player id as decimal text, a bomb letter, an item code, or a terrain character from the
     * server content.
     */
    protected String[][] map;
    
    /**
     * Width and height are read before parseMap is called, because parseMap sizes its array from
     * these fields; with them still 0 the grid would be 0 by 0 and the id stamping below would
     * fail.
     */
    public Game(JSONObject jo)
    {
        player = new HashMap<>();
        
        JSONObject joMap = jo.getJSONObject("map");
        width = joMap.getInt("width");
        height = joMap.getInt("height");
        map = parseMap(joMap.getString("content"));
        
        JSONObject joPlayer = jo.getJSONObject("player");
        // The main player's position comes from the top-level startPos field, not from inside the
        // player object.
        Player p = new Player(joPlayer,jo.getString("startPos"));
        player.put(joPlayer.getInt("id"), p);
        // Stamping the id overwrites whatever terrain token the map content had in that cell.
        map[p.getX()][p.getY()] = ""+p.getId();
        mainPlayer = p.getId();
        
        if(jo.has("players")) {
            JSONArray ja = jo.getJSONArray("players");
            for (int i = 0; i < ja.length(); i++) {
                joPlayer = ja.getJSONObject(i);
                int id = joPlayer.getInt("id");
                // If the players list includes the main player again, that entry is skipped so the
                // Player built above is kept.
                if(id!=mainPlayer){
                    p = new Player(id,joPlayer.getString("pos"));
                    player.put(id,p);
                    map[p.getX()][p.getY()] = ""+id;
                }
            }
        }
    }
    
    /**
     * Adds a player that arrives after setup and places its id token on its cell.
     */
    public void join(int id, String pos) {
        Player p = new Player(id,pos);
        player.put(id,p);
        map[p.getX()][p.getY()] = ""+id;
    }
    
    /**
     * Returns false for an unknown id or a direction outside 0..3. Otherwise it returns true, even
     * when the grid edge blocks the step.
     */
    public boolean move(int id, int dir)
    {
        Player p = this.player.get(id);
        if(p==null)
            return false;
        
        //Calculate the position (0 = up, 1 = left, 2 = down, 3 = right)
        int x = p.getX();
        int y = p.getY();
        // Steps are clamped to the grid. For example, at x=0 direction 1 leaves x at 0, so the
        // player stays put but still turns to face left. No cell content blocks the step; the
        // target cell is simply overwritten below.
        switch(dir){
            case 0:
                if(y>0)
                    y--;
                break;
            case 1:
                if(x>0)
                    x--;
                break;
            case 2:
                if(y<height-1)
                    y++;
                break;
            case 3:
                if(x<width-1)
                    x++;
                break;
            default:
                return false;
        }
        
        //Action based of map
        if(p.main) //only the main player asks the server for the item
        switch(map[x][y]){
            case "cb":
                getObject(0); //0 = type of classic_bomb
                break;
            case "mb":
                getObject(1); //1 = type of mine
                break;
            case "rb":
                getObject(2); //2 = type of remote
                break;
            case "bu":
                getObject(3); //3 = type of bomb_up
                break;
            case "bd":
                getObject(4); //4 = type of bomb_down
                break;
            case "f":
                getObject(5); //5 = type of fire_power
                break;
            case "s":
                getObject(6); //6 = type of scooter
                break;
            case "bl":
                getObject(7); //7 = type of broken_legs
                break;
            case "i":
                getObject(8); //8 = type of major
                break;
            case "lm":
                getObject(10); //10 = type of life_max
                break;
            case "lu":
                getObject(9); //9 = type of life_up
                break;
            default:
                break;
        }
        
        //Update the position
        p.setDir(dir);
        if(map[p.getX()][p.getY()].equals(""+p.getId())) //a bomb dropped here stays
        map[p.getX()][p.getY()] = "_";
        // Whatever token the target held is replaced by the player id.
        map[x][y] = ""+p.getId();
        p.setX(x);p.setY(y);
        
        return true;
    }
    
    /**
     * Places a bomb token at "x,y": type 0, 1 or 2 writes "b", "m" or "r", and other types return
     * false without touching the grid. A bomb placed under a player replaces that player's id
     * token, which is why move later leaves it there.
     */
    public boolean newBomb(int type, String coord) {
        int[] pos = parseCoord(coord);
        
        //Add a bomb on the map
        switch(type){
            case 0:
                map[pos[0]][pos[1]] = "b";
                break;
            case 1:
                map[pos[0]][pos[1]] = "m";
                break;
            case 2:
                map[pos[0]][pos[1]] = "r";
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * The cell is cleared only when it holds one of the three bomb letters, so a player or item
     * that has since taken the cell is not erased.
     */
    public void removeBomb(String coord) {
        int[] pos = parseCoord(coord);
        
        //Remove a bomb on the map
        if(map[pos[0]][pos[1]].equals("b") || map[pos[0]][pos[1]].equals("m") || map[pos[0]][pos[1]].equals("r"))
            map[pos[0]][pos[1]] = "_";
    }
    
    /**
     * Type numbers 0..10 match the codes getObject sends and the tokens move checks; for example,
     * type 9 writes "lu" and type 10 writes "lm".
     */
    public boolean newObject(int type, String coord){
        int[] pos = parseCoord(coord);
        
        //Add an item on the map
        switch(type){
            case 0:
                map[pos[0]][pos[1]] = "cb"; 
                break;
            case 1:
                map[pos[0]][pos[1]] = "mb";
                break;
            case 2:
                map[pos[0]][pos[1]] = "rb";
                break;
            case 3:
                map[pos[0]][pos[1]] = "bu";
                break;
            case 4:
                map[pos[0]][pos[1]] = "bd";
                break;
            case 5:
                map[pos[0]][pos[1]] = "f";
                break;
            case 6:
                map[pos[0]][pos[1]] = "s";
                break;
            case 7:
                map[pos[0]][pos[1]] = "bl";
                break;
            case 8:
                map[pos[0]][pos[1]] = "i";
                break;
            case 9:
                map[pos[0]][pos[1]] = "lu";
                break;
            case 10:
                map[pos[0]][pos[1]] = "lm";
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * Asks the server to grant item type 0..10 to the main player. Returns false for an unknown
     * type, a failed send, or any status other than 201.
     */
    public boolean getObject(int type){
        JSONObject param = new JSONObject();
        
        //Send type of item wanted
        switch(type){
            case 0:
                param.put("type","bomb");
                param.put("class","classic");
                break;
            case 1:
                param.put("type","bomb");
                param.put("class","mine");
                break;
            case 2:
                param.put("type","bomb");
                param.put("class","remote");
                break;
            case 3:
                param.put("type","bonusMalus");
                param.put("class","bomb_up");
                break;
            case 4:
                param.put("type","bonusMalus");
                param.put("class","bomb_down");
                break;
            case 5:
                param.put("type","bonusMalus");
                param.put("class","fire_power");
                break;
            case 6:
                param.put("type","bonusMalus");
                param.put("class","scooter");
                break;
            case 7:
                param.put("type","bonusMalus");
                param.put("class","broken_legs");
                break;
            case 8:
                param.put("type","bonusMalus");
                param.put("class","major");
                break;
            case 9:
                param.put("type","bonusMalus");
                param.put("class","life_up");
                break;
            case 10:
                param.put("type","bonusMalus");
                param.put("class","life_max");
                break;
            default:
                return false;
        }
        
        if(!BomberStudent.bsc.send("POST", "object/new", param))
            return false;
        // The reply is read straight after the send and handled as the answer to this request.
        JSONObject res = BomberStudent.bsc.receive();
        
        //Manage the response
        if(res.getInt("status")!=201)
            return false;
        
        // The server's counts overwrite the local values instead of being adjusted here.
        Player p = player.get(mainPlayer);
        p.setLife(res.getInt("life"));
        p.setMaxLife(res.getInt("maxLife"));
        p.setSpeed(res.getInt("speed"));
        p.setBomb(res.getInt("currentNbClassicBomb"));
        p.setMine(res.getInt("currentNbMine"));
        p.setRemote(res.getInt("currentNbRemoteBomb"));
        p.setMaxBomb(res.getInt("maxNbBomb"));
        
        // Fire power is not read from the reply, so for type 5 it is raised locally by one.
        if(type==5){
            p.setFirepower(p.getFirepower()+1);
        } else if(type==8){
            System.out.println("Get major");
        }
        
        return true;
    }
    
    /**
     * Only cells that currently hold the wall token "*" take the value from the new content. For
     * example, a local "*" with "_" in the content becomes "_", while a local "3" stays "3"
     * whatever the content says.
     */
    public void updateMap(String mapContent){
        // parseMap uses the stored width and height, so the content needs at least width*height
        // characters or charAt throws.
        String[][] map = parseMap(mapContent);
        
        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                if(this.map[j][i].equals("*"))
                    this.map[j][i] = map[j][i];
            }
        }
    }
    
    /**
     * A major player's life is not changed at all. Otherwise a value of 0 or less ends the game
     * through BomberStudent.end() instead of being stored.
     */
    public void updateLife(int newLife){
        Player p = player.get(mainPlayer);
        
        if(!p.isMajor()){
            if(newLife>0){
                p.setLife(newLife);
            } else {
                BomberStudent.end();
            }
        }
    }
    
    /**
     * Returns false for an unknown id. Otherwise the player's cell is reset to floor, dropping any
     * token there.
     */
    public boolean quit(int id){
        Player p = player.get(id);
        if(p==null)
            return false;
        player.remove(id);
        map[p.getX()][p.getY()] = "_";
        return true;
    }
    
    /**
     * Builds one table row per y and one cell per x, each an img whose file is chosen from the
     * cell token. Paths are absolute, built from the user.dir system property.
     */
    public String toHtml(){
        String html = "<!DOCTYPE html>"
                + "<html>"
                    + "<head>"
                        + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:"+System.getProperty("user.dir")+"/file/css/map.css\">"
                    + "</head>"
                    + "<body>"
                        + "<div id=\"game\">"
                            + "<table>"
                                + "<tbody>";
        Player p;
        for(int i=0; i<height; i++){
            html += "<tr>";
            for(int j=0; j<width; j++){
                html += "<td>"
                        + "<img src=\"file:"+System.getProperty("user.dir")+"/";
                // Dispatch is on the first character, so two-letter tokens share a case with
                // single-letter ones: 'b' covers the bomb "b" and the items "bu", "bd" and "bl",
                // and 'm', 'r' and 'l' split the same way. A token matching no case leaves src
                // pointing at the directory alone.
                switch(map[j][i].charAt(0)){
                    case 'b':
                        switch(map[j][i]){
                            case "bu":
                                html += "file/sprite/bomb_up.png";
                                break;
                            case "bd":
                                html += "file/sprite/bomb_down.png";
                                break;
                            case "bl":
                                html += "file/sprite/broken_leg.png";
                                break;
                            default:
                                html += "file/sprite/bomb.png";
                                break;
                        }
                        break;
                    case 'c':
                        html += "file/sprite/classic_bomb.png";
                        break;
                    case 'm':
                        switch(map[j][i]){
                            case "mb":
                                html += "file/sprite/mine_bomb.png";
                                break;
                            default:
                                html += "file/sprite/mine.png";
                                break;
                        }
                        break;
                    case 'r':
                        switch(map[j][i]) {
                            case "rb":
                                html += "file/sprite/remote_bomb.png";
                                break;
                            default:
                                html += "file/sprite/remote.png";
                                break;
                        }
                        break;
                    case 'f':
                        html += "file/sprite/fire_power.png";
                        break;
                    case 's':
                        html += "file/sprite/scooter.png";
                        break;
                    case 'l':
                        switch(map[j][i]){
                            case "lu":
                                html += "file/sprite/life_up.png";
                                break;
                            default:
                                html += "file/sprite/life_max.png";
                                break;
                        }
                        break;
                    case 'i':
                        html += "file/sprite/major.png";
                        break;
                    case '-':
                        html += "file/sprite/limite.png";
                        break;
                    case '*':
                        html += "file/sprite/mur.png";
                        break;
                    case '_':
                        html += "file/sprite/sol.png";
                        break;
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        // A digit as first character means a player id. The whole cell text is
                        // parsed, so ids with several digits also resolve.
                        p = player.get(Integer.parseInt(map[j][i]));
                        
                        if(p.main){
                            html += "file/sprite/player_";
                        } else {
                            html += "file/sprite/other_";
                        }
                        
                        // The sprite suffix follows the last direction set by move; a direction
                        // outside 0..3 adds no suffix.
                        switch(p.dir){
                            case 0:
                                html += "u.png";
                                break;
                            case 1:
                                html += "l.png";
                                break;
                            case 2:
                                html += "d.png";
                                break;
                            case 3:
                                html += "r.png";
                                break;
                        }
                        break;
                    default:
                        break;
                }
                html += "\">"
                        + "</td>";
            }
            html += "</tr>";
        }
        html += "</tbody>"
                + "</table>"
            + "</div>"
            + "</body>"
        + "</html>";
        
        return html;
    }
    
    public void showMap(){
        // Prints one y row per line, with x running left to right.
        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                System.out.print(map[j][i]);
            }
            System.out.println("");
        }
    }

    public Player getPlayer(int id) {
        return player.get(id);
    }

    public int getMainPlayerId() {
        return mainPlayer;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
    
    /**
     * Reads mapContent row by row: cell (x=j, y=i) is character i*width+j. For example, with width
     * 5 the cell x=2, y=1 is character 7. It depends on width and height already being set.
     */
    private String[][] parseMap(String mapContent) {
        String[][] map = new String[width][height];
        
        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                    map[j][i] = ""+mapContent.charAt(i*width+j);
            }
        }
        
        return map;
    }

    /**
     * Splits "x,y" at the first comma, so "3,7" gives {3, 7}. Returns null when there is no comma,
     * and Integer.parseInt throws NumberFormatException if either side is not an integer.
     */
    private int[] parseCoord(String coord) {
        int[] res = new int[2];
        
        int pos = 0;
        while(pos<coord.length() && coord.charAt(pos)!=',')
            pos++;
        
        if(pos==coord.length())
            return null;
            
        res[0] = Integer.parseInt(coord.substring(0, pos));
        res[1] = Integer.parseInt(coord.substring(pos+1));
        
        return res;
    }
}
