/*
 * Menu item that switches to its target menu when pressed. In demo mode, when the target is the
 * exit-confirmation dialog, it instead sets the global exit flag and makes a new demo screen the
 * active menu.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.menu.Menu;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.menu.pacmance.Menus.DemoScreen;

public class SwitchMenuMenuItem extends ResourceMenuItem
{
    /**
     * Target menu, replaceable through setMenu; it is compared by identity with the exit dialog.
     */
    protected Menu mMenu;

    public SwitchMenuMenuItem(int associatedkeycode, int resid, Menu menu)
    {
        super(associatedkeycode, new int[] { resid }, 0);
        mMenu = menu;
    }

    public void setMenu(Menu menu)
    {
        mMenu = menu;
    }

    public boolean onItemPressed(int[] param)
    {
    	if(App.demomode && mMenu ==  GameMenu.exitGameConfirmDialog)
    	{
    		BaseImpl.exit = true;
    		MenuManager.setActiveMenu(new DemoScreen(GameMenu.demoScreenButton));
    	}
    	else
    		MenuManager.switchMenu(mMenu);

        return true;
    }
}
