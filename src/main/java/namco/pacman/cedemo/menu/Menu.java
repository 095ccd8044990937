package namco.pacman.cedemo.menu;

import android.graphics.Canvas;

/**
 * Represents generic menu class. Menu can has custom:
 * <p>header
 * <p>buttons
 * <p>menu items
 */
public abstract class Menu extends ActiveElement {

    //generic states

    //appearing state
    public static final int STATE_APPEARING = 0;

    /**
     * Only in this state does doAction deliver actions; every other state drops them.
     */
    public static final int STATE_NORMAL = 1;

    //state of close animation
    public static final int STATE_CLOSE_ANIMATION = 2;

    //state of disappearing
    public static final int STATE_DISAPPEARING = 3;

    //state of normal animation
    public static final int STATE_NORMAL_ANIMATION = 4;

    /**
     * Resources are released on entering this state, and onDraw draws nothing in it.
     */
    public static final int STATE_INACTIVE = 5;


    protected boolean mIsAnimation = false;

    //current phase of animation
    protected int mPhase = 0;

    //buttons
    protected Button[] mButtons;

    protected MenuItem[] mMenuItems;


    //menu background
    protected MenuBackGround mBackGround;

    //menu header
    protected MenuHeader mMenuHeader;

    //close animation phase limit
    protected int mCloseAnimationPhaseLimit = 7;

    //normal animation phase limit
    protected int mNormalAnimationPhaseLimit = 10;


    //appereance phase limit
    protected int mAppereancePhaseLimit = 10;

    //disappereance phase limit
    protected int mDisappereancePhaseLimit = 10;

    //default menu state
    protected int mState = STATE_INACTIVE;

    //current orientation of the menu
    protected int mOrientation = 0;

    public int getPhase() {
        return mPhase;
    }

    public int getState() {
        return mState;
    }

    public void onAppearing() {

        //disable the pressed states
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].setAnimation(false);
            mMenuItems[i].setPressed(false);
        }
        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].setAnimation(false);
            mButtons[i].setPressed(false);
        }
    }

    public void onDisappearing() {
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].setAnimation(false);


            mMenuItems[i].setPressed(false);
        }
        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].setAnimation(false);
            mButtons[i].setPressed(false);
        }
    }

    public void onCloseAnimation() {

    }

    public void onNormalAnimation() {

    }


    //called when the menu enters the normal state
    public void onNormal() {
        //disable the pressed states
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].setAnimation(false);
            mMenuItems[i].setPressed(false);
        }
        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].setAnimation(false);
            mButtons[i].setPressed(false);
        }
    }


    //switches the menu into normal animation state
    public void beginNormalAnimation() {
        // Ignored unless the menu is in STATE_NORMAL.
        if (STATE_NORMAL == mState) {
            setState(STATE_NORMAL_ANIMATION);
        }
    }

    //sets the menu state
    protected void setState(int state) {
        // Every call resets the phase and runs the entry hook, even when the state does not
        // change.
        mState = state;

        mPhase = 0;

        switch (mState) {
            case STATE_APPEARING:
                // Resources are created before onAppearing, so the hook and the first frames can
                // use them.
                doResourceCreate();
                onAppearing();
                break;
            case STATE_CLOSE_ANIMATION:
                onCloseAnimation();
                break;
            case STATE_NORMAL_ANIMATION:

                onNormalAnimation();
                break;
            case STATE_NORMAL:

                onNormal();
                break;
            case STATE_DISAPPEARING:

                onDisappearing();
                break;
            case STATE_INACTIVE:
                doResourceRelease();
                break;
        }
    }


    //construct the menu
    public Menu(MenuHeader header, MenuBackGround background, MenuItem[] items, Button[] buttons) {
        mBackGround = background;
        mMenuHeader = header;
        mMenuItems = items;
        mButtons = buttons;
        // This runs doResourceRelease, and the subclass onResourceRelease, before the subclass
        // constructor body and field initializers have run.
        setState(STATE_INACTIVE);


        // items and buttons must be non-null arrays, though they may be empty.
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].setParent(this);
        }
        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].setParent(this);
        }
    }

    //creates the menu resources
    public void doResourceCreate() {
        //call generic implementation of resource creation
        onResourceCreate();


        // Creation order: the menu's own resources, background, header, buttons, then items.
        // Parents are set again for each one.
        if (mBackGround != null)
            mBackGround.doResourceCreate();

        if (mMenuHeader != null)
            mMenuHeader.doResourceCreate();

        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].doResourceCreate();
            mButtons[i].setParent(this);
        }

        //then create resources of menu items
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].doResourceCreate();
            mMenuItems[i].setParent(this);
        }


    }

    //release all resources
    public void doResourceRelease() {
        //call generic implementation of resource release
        onResourceRelease();

        // Release runs in the same order as creation: the menu itself, background, header,
        // buttons, items.
        if (mBackGround != null && mBackGround != null)
            mBackGround.doResourceRelease();

        if (mMenuHeader != null)
            mMenuHeader.doResourceRelease();
        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].doResourceRelease();
        }

        //then release resources of menu items
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].doResourceRelease();
        }
    }

    //telling if the menu has been rotated
    public void doRotate() {
        //call generic implementation of rotation
        onRotate();

        if (mBackGround != null)
            mBackGround.doRotate();

        if (mMenuHeader != null)
            mMenuHeader.doRotate();

        for (int i = 0, length = mButtons.length; i < length; i++) {
            mButtons[i].doRotate();
        }

        //then rotate menu items
        for (int i = 0, length = mMenuItems.length; i < length; i++) {
            mMenuItems[i].doRotate();
        }
    }


    public void onResourceCreate() {
    }

    public void onResourceRelease() {
    }

    public void onRotate() {
    }

    //gets the header coordinate X
    public int getHeaderCoordX() {
        return 0;
    }

    //gets the header coordinate Y
    public int getHeaderCoordY() {
        return 0;
    }

    //update the header states
    public void updateHeaderStates() {
    }

    //draw the custom menu header
    protected void onDrawHeader(Canvas canvas) {


        if (mMenuHeader != null && mMenuHeader.isVisible() && mMenuHeader.isInScreen()) {
            mMenuHeader.doDraw(canvas, getHeaderCoordX(), getHeaderCoordY());
        }
    }

    //draw the custom menu background
    protected void onDrawBackGround(Canvas canvas) {

        if (mBackGround != null && mBackGround.isVisible() && mBackGround.isInScreen()) {
            // The background is placed with the header coordinates, not the menu's own.
            mBackGround.doDraw(canvas, getHeaderCoordX(), getHeaderCoordY());
        }
    }


    //gets the button coordinate X
    public int getButtonCoordX(int buttonIndex) {
        return 0;
    }

    //gets the button coordinate Y
    public int getButtonCoordY(int buttonIndex) {
        return 0;
    }

    //update the buttons states
    public void updateButtonsStates() {
    }

    //draw the menu buttons
    protected void onDrawButtons(Canvas canvas) {
        for (int i = 0, size = mButtons.length; i < size; i++) {
            if (mButtons[i].isInScreen() && mButtons[i].isVisible())
                mButtons[i].doDraw(canvas, getButtonCoordX(i), getButtonCoordY(i));
        }
    }

    //get the menu items available to public
    public MenuItem[] getMenuItems() {
        return mMenuItems;
    }

    //gets the item coordinate X
    public int getItemCoordX(int item) {
        return 0;
    }

    //gets the item coordinate Y
    public int getItemCoordY(int item) {
        return 0;
    }

    //update the items states
    public void updateItemsStates() {
    }

    //draw the menu items
    protected void onDrawItems(Canvas canvas) {
        for (int i = 0, size = mMenuItems.length; i < size; i++) {
            if (mMenuItems[i].isVisible() && mMenuItems[i].isInScreen())
                mMenuItems[i].doDraw(canvas, getItemCoordX(i), getItemCoordY(i));
        }
    }

    //gets the current orientation of the menu
    public int getOrientation() {
        return mOrientation;
    }

    //sets the orientation of the menu
    public void setOrientation(int orIndex) {
        // Children are rotated only when the orientation actually changes.
        if (mOrientation != orIndex) {
            mOrientation = orIndex;
            doRotate();
        }
    }

    //process a action
    public boolean doAction(Action ac) {
        boolean result = false;

        // Actions that arrive during appearing, animations or disappearing are dropped, not
        // queued.
        if (ac == null || STATE_NORMAL != mState) return result;


        //the actions are processed in following order:
        // 1) buttons
        // 2) menu items
        // 3) menu itself


        //first send action to the buttons

        for (int i = 0, length = mButtons.length; i < length; i++) {
            // The first button that handles the action stops dispatch. Later buttons, items and
            // the menu do not see it.
            if (mButtons[i].isVisible() && mButtons[i].isInScreen() && mButtons[i].isActive() && mButtons[i].doAction(ac)) {
                return true;
            }
        }

        int length = mMenuItems.length;

        //unprocessed key-release actions must be passed to activate
        //the specific menu items according to their associated key codes

        {
            // A key release goes first to the item bound to that key code, even if the item is not
            // selected or not in screen.
            if (Action.KEY_RELEASE_ACTION == ac.getId()) {
                // Needs params with at least one element for key releases.
                int keyCode = ac.getParams()[0];
                //search for menu item associated with the given key
                for (int j = 0; j < length; j++) {

                    //call method to handle the associated key pressing
                    if (mMenuItems[j].isVisible() && mMenuItems[j].isActive() && keyCode >= 0 && keyCode == mMenuItems[j].getAssociatedKeyCode() && mMenuItems[j].onAssociatedKeyPressed()) {
                        return true;
                    }
                }
            }
        }

        //then send action to the menu items
        length = mMenuItems.length;

        for (int i = 0; i < length; i++) {

            // Non-touch actions reach only selected items. Touch actions reach every visible,
            // in-screen, active item, so unselected items can react to a touch.
            boolean passTouch =  mMenuItems[i].isSelected();

            //if the touch event pass the elements in selection and out of selection
            if (Action.TOUCH_CANCEL_ACTION == ac.getId() || Action.TOUCH_PRESS_ACTION == ac.getId() || Action.TOUCH_RELEASE_ACTION == ac.getId()) {
                passTouch = true;
            }

            //pass touch event to all items
            //pass other events only to selected items
            if (mMenuItems[i].isVisible() && mMenuItems[i].isInScreen()&&
                    mMenuItems[i].isActive()&& passTouch && mMenuItems[i].doAction(ac)) {
                return true;
            }
        }

        //finally send act to menu itself
        if (onAction(ac)) {
            return true;
        }

        return result;
    }

    //draw the menu
    public void doDraw(Canvas canvas, int coordX, int coordY) {
        mCurrentCoordX = coordX;
        mCurrentCoordY = coordY;
        updateHeaderStates();
        updateButtonsStates();
        updateItemsStates();

        //update the phase of animation
        if (mState == STATE_APPEARING || STATE_DISAPPEARING == mState || STATE_CLOSE_ANIMATION == mState || STATE_NORMAL_ANIMATION == mState) {
            // The phase advances once per doDraw, only in animated states; in normal and inactive
            // it stays 0.
            mPhase++;
        }

        //apperance end limit
        if (mState == STATE_APPEARING && mPhase > mAppereancePhaseLimit) {
            // With limit 10, setState resets the phase to 0, and the 11th doDraw raises it to 11,
            // which ends appearing.
            setState(STATE_NORMAL);
        }
        //normal animation limit
        if (STATE_NORMAL_ANIMATION == mState && mPhase > mNormalAnimationPhaseLimit) {
            setState(STATE_NORMAL);
        }
        //limit of close animation
        if (STATE_CLOSE_ANIMATION == mState && mPhase > mCloseAnimationPhaseLimit) {
            // setState resets the phase, so disappearing cannot end in the same frame as the close
            // animation.
            setState(STATE_DISAPPEARING);
        }

        //disappereance end limit
        if (STATE_DISAPPEARING == mState && mPhase > mDisappereancePhaseLimit) {
            // Entering inactive releases all resources; onDraw below then draws nothing in this
            // frame.
            setState(STATE_INACTIVE);
        }

        onDraw(canvas);
    }

    //draw border of the menu
    public void onDrawBorder(Canvas canvas) {

    }

    //draw the menu
    //The visibility of the menu items and buttons is checked inside the drawing methods
    public void onDraw(Canvas canvas) {

        //if state == STATE_INACTIVE then nothing will be drawn ( all resources have been released )
        if (STATE_INACTIVE != mState) {
            
            // Drawn back to front, so buttons end up on top of the items, border, header and
            // background.
            onDrawBackGround(canvas);
            onDrawHeader(canvas);
            onDrawBorder(canvas);
            onDrawItems(canvas);
            //then draw the buttons
            onDrawButtons(canvas);
        }

    }

    public abstract void doDraw(Canvas canvas);

}
