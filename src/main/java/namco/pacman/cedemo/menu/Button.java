package namco.pacman.cedemo.menu;

/**
 * Generic button
 */
public abstract class Button extends ActiveElement {

	/**
	 * Menu draws a button only if it is visible and in screen, and passes it actions only if it is
	 * also active.
	 */
	protected boolean mVisible = true;
	protected boolean mActive = true;
	protected boolean mPressed = false;
	protected int mPressedAnimation = 0;
	//indicates that the item has automatic states changes during the use as keypress minitatation
	protected boolean mUsePressedAnimation = false;
	
	//indicates that the button is in screen
    protected boolean mInScreen = true;
    
    //indicates that the button is in animation state, f.ex. as a effect after the touch
    protected boolean mAnimation = false;
    
	//set the button animation state
    public void setAnimation(boolean value)
    {
    	mAnimation = value;
    }
    
    public boolean isAnimation()
    {
    	return mAnimation;
    }
    
	//sets the button visibility
	public void setVisible(boolean value) {
		mVisible = value;
	}

	//sets the button active state
	public void setActive(boolean value) {
		mActive = value;
	}

	//sets the button in screen value
	public void setInScreen(boolean value) {
		mInScreen = value;
	}

	public boolean isInScreen() {
		return mInScreen;
	}
	
	//returns the button visibility
	public boolean isVisible() {
		return mVisible;
	}
	//returns the button active state
	public boolean isActive() {
		return mActive;
	}

	//return true if button is pressed
	public boolean isPressed() {
		return mPressed;
	}

    //set if button is pressed
    public void setPressed(boolean value)
    {
       // Menu clears pressed and animation on every button when it enters appearing, normal or
       // disappearing.
       mPressed = value;
    }

}
