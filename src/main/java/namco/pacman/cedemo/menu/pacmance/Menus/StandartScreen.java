/*
 * Abstract base for full-screen menus centred at (160, 240) unless a subclass changes mCenterX and
 * mCenterY. doDraw applies App.matrix and then draws around that centre. onDraw works out the
 * phase from the state, then draws the background and, under a saved clip, the border and the
 * subclass's onScreenDraw content. Buttons only appear in states 1, 2 and 4. An optional black
 * fade is drawn while animating. onDrawBorder does nothing unless overridden.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.Menu;
import namco.pacman.cedemo.menu.MenuBackGround;
import namco.pacman.cedemo.menu.MenuHeader;
import namco.pacman.cedemo.menu.MenuItem;

public abstract class StandartScreen  extends Menu 
{
	protected boolean mFadeAnimation = false; 
	
	public void setFadeAnimation(boolean value)
	{
		mFadeAnimation = value;
	}
	
	protected int mCenterX=160;
	protected int mCenterY=240;
	
	public StandartScreen(MenuHeader menuHeader, MenuBackGround menuBackGround, MenuItem[] menuItems, Button[] menuButtons) 
	{
		super(menuHeader, menuBackGround, menuItems, menuButtons);
		
		// Sets the close animation to 20 phases.
		mCloseAnimationPhaseLimit=20;

	}

	
	@Override
	public void doDraw(Canvas graphics) 
    {
		graphics.setMatrix(App.matrix);		
		doDraw(graphics,mCenterX,mCenterY);
    }
	
	
	public abstract void onScreenDraw(Canvas g);
	
	@Override
	public void onDraw(Canvas g){

		if (5 == mState) return;
		
		int phase = 0;
		int phaseMax = 0;

		if (0 == mState) {
			
			phaseMax = mAppereancePhaseLimit;
			phase = mPhase;
			
		}

		if (3 == mState ) {
			phaseMax = mDisappereancePhaseLimit;
			phase = phaseMax - mPhase - 1;
			if (phase < 0)
				phase = 0;
		}


		
		// Steady states use a full phase, so borders draw at full size.
		if (1 == mState||4 == mState||2 == mState) {
			phase = phaseMax = 1;
		}
		
		if (phaseMax <= 0)
			phaseMax = 1;
		
		onDrawBackGround(g);
		
		// The background is drawn before the save so it stays unclipped; only the border and
		// content share the border's clip.
		g.save(Canvas.CLIP_SAVE_FLAG);

		 onDrawBorder(g,phase,phaseMax);// draw border of menu
		

		onScreenDraw(g);
				
		g.restore();
		
		// Buttons are hidden during appearing and disappearing.
		if ((1 == mState)||(2 == mState)||(4 == mState))
		onDrawButtons(g);
		
		if ((true == mFadeAnimation) && (1 != mState) && (2 != mState) && (4 != mState)) {

			// Appearing phase 5 of 10 gives alpha 127; it reaches 0 when phase equals phaseMax.
			int  alpha1 = 255*(phaseMax - phase )/phaseMax;				
			g.drawARGB(alpha1, 0, 0, 0);

		}
		
	}
	
	public void onDrawBorder(Canvas g, int mPhase, int mPhaseMax){}
}
