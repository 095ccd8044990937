/*
 * Screen with a fade that shows the Statistic singleton over a background picked from that
 * object's orientation. It has a single exit button, whose corner depends on the screen's
 * orientation. Action 60 goes to the demo screen in demo mode, marking the trial as over;
 * otherwise it goes to the achievements screen. Releasing resources drops the help images.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.Statistic;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

public class StatisticScreen extends StandartScreen
{


	public StatisticScreen()
	{
		super(null, null, new MenuItem[]{}, new Button[]{ GameMenu.exitScreenButton });
		
		setFadeAnimation(true);
		
	}

	
	@Override
	public int getButtonCoordX(int buttonIndex) {

		int x;
		
		// Orientation 2 puts the button at x 25; the others put it at x 295.
		switch(getOrientation())
		{
		   case 2:
			   x = 25;
			   break;
		   default:
			   x = 295;
		}
		
		return x;		
	}

	
	@Override
	public int getButtonCoordY(int buttonIndex) {
		
		int y;
		
		// Orientation 1 puts the button at y 25; the others put it at y 455, so each orientation
		// uses its own corner.
		switch(getOrientation())
		{
		   case 1:
			   y = 25;
			   break;
		   default:
			   y = 455;
		}
		
		return y;
	}
	
	@Override
	public boolean onAction(Action action) 
	{
		boolean consume = false;
		
		switch( action.getId())
		{
		 case 60: 
			      
			        // BaseImpl.trialeover is set before the switch, so it is already true when the
			        // demo screen takes over.
			        if (App.demomode){
			        BaseImpl.trialeover=true;	
					MenuManager.switchMenu(GameMenu.demoScreen);
			        }
			        else
			        MenuManager.switchMenu(GameMenu.achievmentsScreen);
					
					consume = true;
		            break;
		}
		
		
		return consume;
	}
	
	@Override
	public void onResourceRelease() 
	{
		// Help images go when this screen's resources are released.
		BaseImpl.removeHelpImages();
		
	}	

	@Override
	public void onScreenDraw(Canvas g)
	{
		
		// Reads the Statistic object's orientation, not this screen's; orientations 1 and 2 use
		// background 5, with 2 also setting transform 3 on the shared sprite, and any other value
		// uses 4.
		switch(Statistic.getInstance().getOrientation())
		{
			case 2 : 
				BackImages.setBitmapType(5);
				BackImages.mBackSprite.setTransform(3);
			break;
			case 1 	: 
				BackImages.setBitmapType(5);
			break;
			default: 
				BackImages.setBitmapType(4);
			break;
		}
		
		BackImages.mBackSprite.setPosition(0, 0);
		BackImages.mBackSprite.paint(g);
				
		// Statistic draws into the 320×480 area from the origin.
		Statistic.getInstance().draw(g, 0, 0, 320, 480);	  	
	}
	
}
