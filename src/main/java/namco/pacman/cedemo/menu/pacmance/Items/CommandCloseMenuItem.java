/*
 * Menu item that closes the menu and launches the command described by its parameter array. In
 * demo mode one specific resource id makes the item disabled with a fixed parameter array, and
 * pressing another specific id raises the demo warning flag before closing.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.menu.MenuManager;

public class CommandCloseMenuItem extends ResourceMenuItem
{
    protected int[] mParams;

    public CommandCloseMenuItem(int associatedkeycode, int resid, int[] params)
    {
        super(associatedkeycode, new int[] { resid }, 0);
        
        if(App.demomode && (resid == 148))
        {
        	setDisableItem(true);
        	mParams = new int[] { 3 };
        }
        else
        	mParams = params;
    }

    public boolean onItemPressed(int[] params)
    {
    	if(App.demomode && (mResId[0] == 151))
    		BaseImpl.demofeaturewarning = true;

    	MenuManager.closeMenuAndLaunch(mParams);        
        return true;
    }
}
