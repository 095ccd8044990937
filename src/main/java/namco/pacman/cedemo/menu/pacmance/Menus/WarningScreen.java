/*
 * Shows the text lines in BaseImpl.warning[BaseImpl.warningtype] inside a box whose height follows
 * the line count, centred near y 264. Exit (action 60) returns to record selection, and commit
 * (action 61) routes by warning type. For types other than 1, 2, 8 and 9, commit starts a new
 * thread on App.app before opening the leaderboards screen. Types 8 and 9 hide the commit button
 * while this screen holds its resources, and releasing them shows it again. doDraw centres on
 * (160, 240) without setting App.matrix.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;
import android.graphics.Region;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

public class WarningScreen extends StandartScreen
{


	public WarningScreen()
	{
		// Index 0 is exit, at x 295, and index 1 is commit, at x 25; both sit at y 455.
		super(null, null, new MenuItem[]{}, new Button[]{ GameMenu.exitScreenButton , GameMenu.commitScreenButton});
		
	}

	@Override
	public void doDraw(Canvas graphics) 
    {
		doDraw(graphics,160,240);
    }
	
	@Override
	public int getButtonCoordX(int buttonIndex) {

		int x;
		
		switch (buttonIndex) {
		case 1:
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

		switch (buttonIndex) {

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
            	MenuManager.switchMenu(GameMenu.selectRecordMenu);
            	consume = true;
            	break;
		 
			case 61: 
				
				// Types 1 and 2 go to the leaderboards menu, and 8 and 9 to record selection. Any
				// other type clears App.app_process, keeps the new thread in
				// BaseImpl.submitThread, clears App.firstwarning and shows the leaderboards
				// screen.
				switch (BaseImpl.warningtype)
				{					
					case 1:
					case 2:										
						MenuManager.switchMenu(GameMenu.leaderboardsMenu);
						break;
					case 8:
					case 9:
						MenuManager.switchMenu(GameMenu.selectRecordMenu);
						break;	
					default:

						App.app_process=false;
						BaseImpl.submitThread = new Thread(App.app);
						BaseImpl.submitThread.start();
						App.firstwarning=false;

						MenuManager.switchMenu(GameMenu.leaderboardsScreen);
				}
					
				consume = true;
				break;
		}
		
		
		return consume;
	}
	
	
	@Override
	public void onDrawBackGround(Canvas canvas) 
	{
		BackImages.setBitmapType(6);
		Util.drawBitmapOffset(canvas, BackImages.mBackBitmap, 0, 0, null);
		BackImages.drawLogoWithLine(canvas);
		
	}

	@Override
	public void onScreenDraw(Canvas g)
	{
		
		// With n lines the first sits at 272 − (n+1)·12; n = 3 gives y 224, 248 and 272, spaced 24
		// px.
		int test = BaseImpl.warning[BaseImpl.warningtype].size();
		

		int y1 = 260-(test+1)*24/2;
	    int dy = 12;
	    
	    y1+=dy;
	    
	    for (int i=0;i<test;i++)
	    {
	    	
	    	App.font.drawString(g,BaseImpl.warning[BaseImpl.warningtype].elementAt(i).toString(), 30, y1+i*24,0);
	    } 		
	}
	
	@Override
	public void onDrawBorder(Canvas g, int mPhase, int mPhaseMax)
	{
		int test = BaseImpl.warning[BaseImpl.warningtype].size();
		
		int x1=10;
		// The half-height is (n+1)·12 scaled by the phase, around 260 above and 268 below; with n
		// = 3 at full phase that gives y1 212 and y2 316.
		int y1=260-(test+1)*24*mPhase/2/mPhaseMax;
		int x2=310;
		int y2=(test+1)*24*mPhase/2/mPhaseMax+268;
		
		MenuUtils.drawBorder(g,x1, y1, x2, y2);
		

		// Clips as the records screen does: an 8 px inset, or 1×1 when the box is too thin.
		if ((1 != mState) && (false == mFadeAnimation)) {
			if (y1 + 8 <= y2 - 8) {
				g.clipRect(x1 + 8, y1 + 8, x2 - 8, y2 - 8,
						Region.Op.REPLACE);
			} else {
				g.clipRect(0, 0, 1, 1, Region.Op.REPLACE);
			}
		}

	}
	
	
	/**
	 *  Enables or disables elements of the screen based on the warning type.
	 */

	@Override
	public void onResourceCreate ()
	{
		super.onResourceCreate();
		
		switch (BaseImpl.warningtype) {
		
			case 8 :
			case 9 :
				// The commit button is a GameMenu static, so hiding it here affects it wherever it
				// is used.
				GameMenu.commitScreenButton.setVisible(false); 
			break;
		
		}
	}

	@Override
	public void onResourceRelease ()
	{
		super.onResourceRelease();
		
		// Restores the shared commit button so later screens show it even after types 8 and 9.
		GameMenu.commitScreenButton.setVisible(true); 
	}

}
