/*
 * Rectangle menu that draws its background, border, header, items and buttons under a saved clip,
 * then may lay a black fade over the whole canvas. Fades are drawn while appearing (state 0) or
 * disappearing (state 3) when the matching flag is set. While a state is animated without fade,
 * the border grows along one axis with the phase and clips the content to its inside. In states 1,
 * 2 and 4, or with fading on, the border is drawn at full size with no clip. Move sounds are
 * silenced.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;
import android.graphics.Region;

import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuBackGround;
import namco.pacman.cedemo.menu.MenuHeader;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.RectangleMenu;

public class StandartMenu extends RectangleMenu
{
	 /**
	  * When a flag is set, that transition fades over a full-size border instead of a growing,
	  * clipping one.
	  */
	 protected boolean mAppearingFadeAnimation = false; 
	 protected boolean mDissapearingFadeAnimation = false; 
		
	 public void setAppearingFadeAnimation(boolean value)
	{
		mAppearingFadeAnimation = value;
	}
	
	public void setDisappearingFadeAnimation(boolean value)
	{
		mDissapearingFadeAnimation = value;
	}
	
	public StandartMenu(int orientation, int menuWidthPortrait,
			int menuWidthLandscape, int itemHeight,
			int borderVerticalOffset, int borderHotizontalOffset,
			int headerOffsetPortrait, int headerOffsetLandscape,
			int visibleMenuItemsCountPortrait,
			int visibleMenuItemsCountLandscape,
			int centerXPortrait, int centerYPortrait,
			int centerXLandscapeRight, int centerYLandscapeRight,
			int centerXLandscapeLeft, int centerYLandscapeLeft,
			MenuHeader header, MenuBackGround background,
			MenuItem[] menuItems, Button[] menuButtons)
	{
		super(orientation, menuWidthPortrait, menuWidthLandscape, itemHeight,
				borderVerticalOffset, borderHotizontalOffset,
				headerOffsetPortrait, headerOffsetLandscape,
				visibleMenuItemsCountPortrait, visibleMenuItemsCountLandscape,
				centerXPortrait, centerYPortrait, centerXLandscapeRight, centerYLandscapeRight,
				centerXLandscapeLeft, centerYLandscapeLeft, header, background, menuItems,
				menuButtons);
	}
	

	@Override
	public void onDraw(Canvas g){

		// State 5 draws nothing at all.
		if (5 == mState) return;

		// Saving the clip keeps onDrawBorder's REPLACE clip inside this block; restoring it first
		// lets the fade cover the whole canvas.
		g.save(Canvas.CLIP_SAVE_FLAG);

		onDrawBackGround(g);// draw background
		
		onDrawBorder(g);// draw border of menu
		
		onDrawHeader(g);

		onDrawItems(g);

		onDrawButtons(g);

		g.restore();
		
		if (1 != mState) {
			int phase = 0;
			int phaseMax = 0;

			if (0 == mState) {
				phaseMax = mAppereancePhaseLimit;
				phase = mPhase;
			}

			if (3 == mState ) {
				phaseMax = mDisappereancePhaseLimit;
				// Disappearing counts the phase down: with a limit of 10, mPhase 0 gives 9 and
				// mPhase 9 gives 0; lower values clamp to 0.
				phase = phaseMax - mPhase - 1;
				if (phase < 0)
					phase = 0;
			}

			
			
			// Guards the divisions below against a zero or negative limit.
			if (phaseMax <= 0)
				phaseMax = 1;
			
			
			if (0 == mState && true == mAppearingFadeAnimation ) {

				// Phase 5 of 10 gives alpha 127; the overlay lightens as the appearing phase
				// rises.
				int alpha1 = 255*(phaseMax - phase )/phaseMax;
				g.drawARGB(alpha1, 0, 0, 0);

			}else if (3 == mState && true == mDissapearingFadeAnimation) {

				// The phase here runs downward, so the overlay darkens as disappearing goes on.
				int  alpha1 = 255*(phaseMax - phase )/phaseMax;				
				g.drawARGB(alpha1, 0, 0, 0);

			}
			
			}

	}
	
	
	@Override
	public void onDrawBorder(Canvas g)
	{
		int x1,x2,y1,y2;
	    
		int phase = 0;
		int phaseMax = 0;

		if (0 == mState) {
			phaseMax = mAppereancePhaseLimit;
			phase = mPhase;
		}

		if (3 == mState ) {
			phaseMax = mDisappereancePhaseLimit;
			phase = phaseMax - mPhase - 1;
			if (phase < 0) phase = 0;
			
		}

		if (1 == mState||2 == mState||4 == mState
				||(0 == mState && mAppearingFadeAnimation)
				||(3 == mState && mDissapearingFadeAnimation)){
			// Steady states and fading transitions use the full-size border.
			phase = phaseMax = 1;
		}
		
		if (phaseMax <= 0) phaseMax = 1;
				
		// In orientation 0 the width is fixed and the height scales; otherwise the axes swap. Item
		// height 40, 5 items and offset 10 give a half-extent of 110, and phase 3 of 6 gives 55.
		if (mOrientation==0)
		{
			x1= mCenterX-(mMenuWidth>>1)-mHotizontalBorderOffset;
			x2=mCenterX+(mMenuWidth>>1)+mHotizontalBorderOffset;
			y1=mCenterY-(((mMenuItemHeight*mVisibleMenuItemsCount)>>1)+mVerticalBorderOffset)*phase/phaseMax;
			y2=mCenterY+(((mMenuItemHeight*mVisibleMenuItemsCount)>>1)+mVerticalBorderOffset)*phase/phaseMax;
			
		}
		else
		{
			x1=mCenterX-(((mMenuItemHeight*mVisibleMenuItemsCount)>>1)+mVerticalBorderOffset)*phase/phaseMax;
			x2=mCenterX+(((mMenuItemHeight*mVisibleMenuItemsCount)>>1)+mVerticalBorderOffset)*phase/phaseMax;
			y1= mCenterY-(mMenuWidth>>1)-mHotizontalBorderOffset;
			y2=mCenterY+(mMenuWidth>>1)+mHotizontalBorderOffset;
			
		}
		
		
		MenuUtils.drawBorder(g,x1, y1, x2, y2);

		// Clipping only applies while the border itself is animating.
		if ((1 != mState) && (2 != mState) && (4 != mState)
				&& ((0 != mState)||(false == mAppearingFadeAnimation))
				&& ((3 != mState)||(false == mDissapearingFadeAnimation))
				

		) {
			// Clips to the inside inset 8 px, or to 1×1 when the border is too small, hiding the
			// content.
			if ((y1 + 8 <= y2 - 8) && (x1 + 8 <= x2 - 8)) {
				g.clipRect(x1 + 8, y1 + 8, x2 - 8, y2 - 8,
						Region.Op.REPLACE);
			} else {
				g.clipRect(0, 0, 1, 1, Region.Op.REPLACE);
			}
		}

		
		
	}


	/**
	 * Left empty so moving through this menu plays no sound.
	 */
	@Override
	public void onPlayMoveSound() 
	{
	}

}
