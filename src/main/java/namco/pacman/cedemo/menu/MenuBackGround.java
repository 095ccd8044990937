package namco.pacman.cedemo.menu;

/**
 * Generic MenuBackGround class
 */
public abstract class MenuBackGround extends ActiveElement {
	
	/**
	 * Menu draws the background only when it is both visible and in screen.
	 */
	protected boolean mVisible = true;
    //indicates that the background is in screen
    protected boolean mInScreen = true;
    
    //sets the background visibility
	public void setVisible(boolean value)
	{
		mVisible = value;
	}
	
	//sets the background in screen value
	public void setInScreen(boolean value)
    {
    	mInScreen = value;
    }
    public boolean isInScreen() {
        return mInScreen;
    }
	//returns the background visibility
	public boolean isVisible()
	{
		return mVisible;
	}
}
