/*
 * Keeps the current screen as shared static state, starting at the loading screen. setScreen
 * ignores any value other than the two constants.
 */
package solmero;

public class ScreenManager {
    
    public final static int LOADING_SCREEN = 0;
    public final static int GAME_SCREEN = 1;
    
    protected static int screen = LOADING_SCREEN;
    
    public static int getScreen(){
        return screen;
    }
    
    public static void setScreen(int screen){
        if(screen==LOADING_SCREEN || screen==GAME_SCREEN){
            ScreenManager.screen = screen;
        }
    }
}
