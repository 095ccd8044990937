package namco.pacman.cedemo.menu;

/**
 * Generic action class.
 * Specific action class can be described by id
 * Actions are passed to all active elements in following order: buttons, menu items, menu. If element handles button
 * the action is canceled.
 */
public class Action {

    //generic actions
    public static final int CLOSE_MENU_ACTION = 1;
    /**
     * Ids are grouped by tens: key 1x, touch 2x, menu item 4x, scrolling 5x, screen 6x.
     */
    public static final int KEY_PRESS_ACTION = 11;
    public static final int KEY_RELEASE_ACTION = 12;

    public static final int TOUCH_PRESS_ACTION = 21;
    public static final int TOUCH_RELEASE_ACTION = 22;
    public static final int TOUCH_CANCEL_ACTION = 23;

    public static final int MENU_ITEM_LAUNCH_ACTION = 41;

    public static final int MENU_ITEM_INCREASE_ACTION = 42;
    public static final int MENU_ITEM_DECREASE_ACTION = 43;
    public static final int MENU_SCREEN_SCROLL_UP = 51;
    public static final int MENU_SCREEN_SCROLL_DOWN = 52;

    public static final int EXIT_SCREEN_ACTION = 60;

    public static final int COMMIT_SCREEN_ACTION = 61;

    public static final int DEMO_EXIT_SCREEN_ACTION = 62;
    /**
     * Action id
     */
    private int mId;
    
    /**
     * Returns action id
     */
    public int getId() {
    	return mId;
    }

    /**
     * Returns the stored array itself, so callers share it.
     */
    public int[] getParams(){
        return mParams;
    }
    /**
     * Action params
     */
    private int[] mParams;

    public Action(int id, int[] params) {
    	mId = id;
    	// For KEY_RELEASE_ACTION, Menu.doAction reads params[0] as the key code, so params must
    	// hold at least one element.
    	mParams = params;        
    }
}
