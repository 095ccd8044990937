package namco.pacman.cedemo.menu;

/**
 * Generic menu header class
 */
public abstract class MenuHeader  extends ActiveElement{
	
	/**
	 * Menu draws the header only when it is both visible and in screen.
	 */
	protected boolean mVisible = true;
    //indicates that the header is in screen
    protected boolean mInScreen = true;
    
    //sets the header visibility
	public void setVisible(boolean value)
	{
		mVisible = value;
	}
	
	//sets the header in screen value
	public void setInScreen(boolean value)
    {
    	mInScreen = value;
    }
    public boolean isInScreen() {
        return mInScreen;
    }
	//returns the header visibility
	public boolean isVisible()
	{
		return mVisible;
	}
}
