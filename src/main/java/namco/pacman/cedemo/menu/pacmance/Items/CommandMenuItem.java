/*
 * Menu item that launches the command in its parameter array while keeping the menu open. In demo
 * mode one specific resource id disables the item and replaces its parameters.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.menu.MenuManager;

public class CommandMenuItem extends ResourceMenuItem
{
    protected int[] mParams;

    public CommandMenuItem(int associatedkeycode, int resid, int[] params)
    {
        super(associatedkeycode, new int[] { resid }, 0);
        if(App.demomode && (resid == 146))
        {
        	setDisableItem(true);
        	mParams = new int[] { 3 };
        }
        else
        	mParams = params;
    }

    public boolean onItemPressed(int[] params)
    {
    	// A disabled item closes the menu before launching instead of launching over it.
    	if(disableItem)
    	{
    		MenuManager.closeMenuAndLaunch(mParams);
    	}
    	else
    	{
    		MenuManager.launch(mParams);
    	}
        return true;
    }

}
