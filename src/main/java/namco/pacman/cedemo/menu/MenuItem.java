package namco.pacman.cedemo.menu;

import android.graphics.Canvas;

/**
 * Abstract class for the menu item
 *
 */
public abstract class MenuItem extends ActiveElement{
	
	protected boolean mSelected;
	protected boolean mVisible;
	protected boolean mActive;
	protected boolean mPressed;
    //indicates that the item is in screen
    protected boolean mInScreen;
    //indicates that the item is in animation state, f.ex. as a effect after the touch
    protected boolean mAnimation;
    
    //indicates evaluation of pressed animation
	protected int mPressedAnimation;
	
	//indicates that the item has automatic states changes during the use as keypress minitatation
	protected boolean mUsePressedAnimation;
	
	// buttons defined for the menuitem
	protected Button[] mButtons;
	
	//associated key code value ( -1 means no associated key code)
    protected int mAssociatedKeyCode;

    //constructs menuitem with the specific buttons
    public MenuItem(int associatedKeyCode, Button[] inButtons){
    	
    	mSelected = false;
    	mVisible = true;
    	mActive = true;
    	mPressed = false;
    	mInScreen = true;
    	
    	mPressedAnimation = 0;
        //using pressed animation by default
    	mUsePressedAnimation = true;
    	mAnimation = false;
    	//no associated key code by default
    	mAssociatedKeyCode = -1;
    	//created buttons
    	mButtons = inButtons;
        
    	// inButtons must be a non-null array; it may be empty.
    	for (int i = 0, length = mButtons.length; i < length; i++) {
    		mButtons[i].setParent(this);
    	}
        // -1 means no bound key; Menu never matches a negative key code.
        mAssociatedKeyCode = associatedKeyCode;
    }
    
    /**
     * Called by Menu on a release of the bound key; return true to stop further dispatch.
     */
    public abstract boolean onAssociatedKeyPressed();
    
    
    //creates the menu item resources
    public void doResourceCreate()
    {
	    onResourceCreate();
        //create sub-elements
        for (int i = 0, length = mButtons.length; i < length; i++) {
        	mButtons[i].doResourceCreate();
    		mButtons[i].setParent(this);
    	}
    }
    
    //release all resources
    public void doResourceRelease()
    {
	    onResourceRelease();

        for (int i = 0, length = mButtons.length; i < length; i++) {
    		mButtons[i].doResourceRelease();
    	}
    }
    
    //telling if the menu item has been rotated
    public void doRotate()
    {
    	onRotate();

        for (int i = 0, length = mButtons.length; i < length; i++) {
    		mButtons[i].doRotate();
    	}
    }

    //gets the x coord for the index of the Button element
    protected abstract int getButtonCoordX(int buttonIndex);
    
    //gets the y coord for the index of the Button element
    protected abstract int getButtonCoordY(int buttonIndex);
	    
    //updates the states of the buttons in the item
    protected abstract void updateButtonsStates();
    
	//set the item animation state
    public void setAnimation(boolean value)
    {
    	mAnimation = value;
    	// The pressed-animation counter goes back to 1 on every call, whether animation is
    	// switched on or off.
    	mPressedAnimation = 1;
    }
    
    public boolean isAnimation()
    {
    	return mAnimation;
    }

	//sets the item selection
	public void setSelected(boolean value)
	{
		mSelected = value;
	}
	
	//sets the item visibility
	public void setVisible(boolean value)
	{
		mVisible = value;
	}
	
	//sets the item active state
    public void setActive(boolean value)
	{
		mActive = value;
	}
	
	//sets the item pressed state
    public void setPressed(boolean value)
	{
		mPressed = value;
	}
	
	//sets the item in screen value
    public void setInScreen(boolean value)
    {
    	mInScreen = value;
    }
    public boolean isInScreen() {
        return mInScreen;
    }
	//return true if the menu is selected
	public boolean isSelected()
	{
		return mSelected;
	}
	
	//returns visibility
	public boolean isVisible()
	{
		return mVisible;
	}
	
	//return true if the menu is active
	public boolean isActive()
	{
		return mActive;
	}
	
	//return true if the menu is pressed
	public boolean isPressed()
	{
		return mPressed;
	}

    public int getAssociatedKeyCode()
    {
    	return mAssociatedKeyCode;
    }
    
    //entry methods
    public boolean doAction(Action ac)
    {
    	boolean result = false;

        if(ac == null) return result;

        //first send action to the buttons
        for (int i = 0, length = mButtons.length; i < length; i++)
        {
            // This reads the button's mVisible field directly, so an override of isVisible in a
            // Button subclass has no effect here.
            if(mButtons[i].isInScreen() && mButtons[i].mVisible && mButtons[i].isActive())
            {
                if(mButtons[i].doAction(ac))
                {
                    result = true;
                    return result;
                }
            }
        }

        // Reached only when no button handled the action.
        result = onAction(ac);

		return result;
    }
    
    //process the drawing of the item
    public void doDraw(Canvas canvas, int coordX, int coordY)
    {
    	mCurrentCoordX = coordX;
    	mCurrentCoordY = coordY;

		// Button states are updated before drawing. Buttons are drawn after the item, so they
		// appear on top of it.
		updateButtonsStates();
		onDraw(canvas);
    	
    	for (int i = 0, length = mButtons.length; i < length; i++) {
			// Uses the mVisible field, as doAction does, not isVisible().
			if(mButtons[i].isInScreen() && mButtons[i].mVisible)
				mButtons[i].doDraw(canvas, getButtonCoordX(i), getButtonCoordY(i));
		}
    }
}
