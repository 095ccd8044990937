/*
 * Shows one high-score table at a time from App.HiScores, stepping through indexes 0 to 5 held in
 * the shared BaseImpl.mycurrentrecord. Each frame, onScreenDraw calls updateOnTime, which advances
 * the index once three seconds pass since BaseImpl.mycurrentrecordtime. Actions 42 and 43 step the
 * index forward and back. In orientation 0, action 12 turns D-pad key codes into those two actions
 * through MenuManager. Every change of index also resets the timestamp, so the automatic timer
 * restarts. The border grows vertically around y 235, and the content is clipped to its inside
 * while it animates.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;
import android.graphics.Region;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class RecordsScreen extends StandartScreen
{
	Sprite scores;
	
	public RecordsScreen()
	{
		// Button index 0 is the exit button and indexes 1 and 2 are the two StandartButtons;
		// getButtonCoordX and getButtonCoordY place them by these indexes.
		super(null, null, new MenuItem[]{}, new Button[]{ GameMenu.exitScreenButton, new StandartButton(-1, 12), new StandartButton(-1, 11)});
		
	}

	
	@Override
	public int getButtonCoordX(int buttonIndex) {

		int x;
		
		// Indexes 1 and 2 sit 130 px either side of the centre, so with the default mCenterX of
		// 160 they land at x 30 and x 290; any other index goes to x 295.
		switch(buttonIndex)
		{
		   case 1:
			   x = mCenterX - 130;
			   break;
		   case 2:
			   x = mCenterX + 130;
			   break;
		   default:
			   x = 295;
		}
		
		return x;		
	}

	
	@Override
	public int getButtonCoordY(int buttonIndex) {
		
		int y;
		
		// Both side buttons share the centre height (240 by default); the exit button sits at y
		// 455.
		switch(buttonIndex)
		{
		   case 1:
		   case 2:
			   y = mCenterY;
			   break;
		   default:
			   y = 455;
		}
		
		return y;
	}
	
	@Override
	public void onAppearing() 
	{
		super.onAppearing();
		// Entering the screen restarts the timer and shows the record chosen in
		// BaseImpl.startrecord first.
		BaseImpl.mycurrentrecordtime = System.currentTimeMillis();
		BaseImpl.mycurrentrecord = BaseImpl.startrecord;
		
	}
	
	@Override
	public boolean onAction(Action action) 
	{
		boolean consume = false;
		
		switch( action.getId())
		{
		    // The first action parameter is read as a key code; centre and right both step forward
		    // (42) and left steps back (43), and only orientation 0 reacts.
		    case 12: if ((mOrientation==0)&&(android.view.KeyEvent.KEYCODE_DPAD_CENTER == action.getParams()[0])) {
		    	MenuManager.generateAction(new Action(42, new int[0]));
		    	consume = true;
		    }
		    	if ((mOrientation==0)&&(android.view.KeyEvent.KEYCODE_DPAD_LEFT == action.getParams()[0])) {
		    	MenuManager.generateAction(new Action(43, new int[0]));
		    	consume = true;
		    }
		    	if ((mOrientation==0)&&(android.view.KeyEvent.KEYCODE_DPAD_RIGHT == action.getParams()[0])) {
		    	MenuManager.generateAction(new Action(42, new int[0]));
		    	consume = true;
		    }
		        break;
		    // Action 60 leaves for the record selection menu.
		    case 60: MenuManager.switchMenu(GameMenu.selectRecordMenu);
		    	     consume = true;
		            break;
		     
		    case 42:
						
		    	// Wraps 5 back to 0, so six records cycle; refreshing the timestamp stops the
		    	// automatic step from firing just after a manual one.
		    	if (BaseImpl.mycurrentrecord<5) BaseImpl.mycurrentrecord++;
		    	else BaseImpl.mycurrentrecord=0;
		        
		    	BaseImpl.mycurrentrecordtime = System.currentTimeMillis();
		        	consume = true;
		        break;
		    case 43:
			                
			    // Wraps 0 round to 5, mirroring action 42.
			    if (BaseImpl.mycurrentrecord>0) BaseImpl.mycurrentrecord--;
			    else BaseImpl.mycurrentrecord=5;
			    
			    BaseImpl.mycurrentrecordtime = System.currentTimeMillis();
			            consume = true;
			        
			            break;    
		            
		}
		
		
		return consume;
	}
	
	static byte achivements_cursor;
	
	static Sprite achivements_icon;
	static Sprite achivements_rect;
	
	@Override
	public void onResourceCreate() 
	{
		try
		{
		// Item 43 is requested and the manager updated before its image is read, then refused and
		// updated again once the sprite exists; an exception here is swallowed and leaves scores
		// null.
		RM.reqItem(43,2);
		RM.update();
		scores = new Sprite(RM.getImage(43),11,18,3);
		RM.refuseItem(43,2);
		RM.update();
		}
		catch(Exception e)
		{
			
			
		}
		
		
	}
	
	@Override
	public void onResourceRelease() 
	{
		// Recycles the digit sprite and clears it, so a later onResourceCreate builds a fresh one.
		if (scores!=null)
		{
		scores.recycle();
		scores=null;
		}
		
	}	

	@Override
	public void onScreenDraw(Canvas g)
	{
		// Runs the timer check before drawing, so the frame shows the index it has just advanced
		// to.
		updateOnTime();
		onDrawRecords(g);
		
	}
	
	@Override
	public void onDrawBackGround(Canvas canvas) 
	{
		BackImages.setBitmapType(6);
		Util.drawBitmapOffset(canvas,BackImages.mBackBitmap, 0, 0,null);
		BackImages.drawLogoWithLine(canvas);		
	}	

	
	public void onDrawRecords(Canvas g) 
	{
		
	 	// Text ids 154 to 159 give the titles for records 0 to 5, drawn at x 160, y 200.
	 	App.font1.drawString(g,RM.getText(154+BaseImpl.mycurrentrecord), 160, 200, 1);
		// The score's x comes from three times the sprite width plus 163; a width of 11 would give
		// 196.
		int xm = scores.getWidth()*3 + 160 + 3; 
		
		Util.drawScores(g,xm,240,App.HiScores[BaseImpl.mycurrentrecord],8,scores,2,false);
		
	}
	

	@Override
	public void onDrawBorder(Canvas g, int mPhase, int mPhaseMax)
	{
		int x1=10;
		// The border opens vertically from y 235 by up to 50 px each way; phase 5 of 10 gives y1
		// 210 and y2 260.
		int y1=235-(mPhase*100/2)/mPhaseMax;
		int x2=310;
		int y2=235+(mPhase*100/2)/mPhaseMax;
		
		MenuUtils.drawBorder(g,x1, y1, x2, y2);
		

		// Clipping applies only while animating without fade; the inside is inset 8 px, and a
		// border too thin to have an inside clips to a 1×1 rect so nothing shows.
		if ((1 != mState) && (false == mFadeAnimation)) {
			if (y1 + 8 <= y2 - 8) {
				g.clipRect(x1 + 8, y1 + 8, x2 - 8, y2 - 8,
						Region.Op.REPLACE);
			} else {
				g.clipRect(0, 0, 1, 1, Region.Op.REPLACE);
			}
		}

	}
	
	public void updateOnTime()
	{
		
		// A zero timestamp means no start time was recorded, so timing starts now.
		if (BaseImpl.mycurrentrecordtime==0)
		{
			BaseImpl.mycurrentrecordtime=System.currentTimeMillis();
		}
		
		long delta = System.currentTimeMillis()- BaseImpl.mycurrentrecordtime;
		
		// advance to the next record every three seconds
		if (delta>3000)
		{		
      	// Wraps the same way as action 42.
      	if (BaseImpl.mycurrentrecord<5) BaseImpl.mycurrentrecord++;
      	else BaseImpl.mycurrentrecord=0;
          
      	BaseImpl.mycurrentrecordtime = System.currentTimeMillis();
			
		}
		
		
	}


}
