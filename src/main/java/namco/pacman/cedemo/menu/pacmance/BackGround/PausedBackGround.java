/*
 * Paints the paused-state backdrop by drawing BackImages.mBackBitmap at the canvas origin under
 * the shared App.matrix transform. It handles no action or touch, sits at (0,0) and does nothing
 * on rotation or on resource events.
 */
package namco.pacman.cedemo.menu.pacmance.BackGround;

import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.MenuBackGround;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class PausedBackGround extends MenuBackGround {
	@Override
	public boolean isTouchInElement(int x, int y) {
		return false;
	}

	@Override
	public boolean onAction(Action action) {
		return false;
	}

	@Override
	public void onDraw(Canvas g) {
		g.setMatrix(App.matrix);
		// When no back bitmap exists yet, nothing is drawn and the canvas keeps whatever it
		// already shows.
		if(BackImages.mBackBitmap != null){
			g.drawBitmap(BackImages.mBackBitmap, 0, 0, null);
		}
	}

	@Override
	public void onRotate() {
		
	}

	@Override
	public int getCoordX(int screenWidth, int[] params) {
		return 0;
	}

	@Override
	public int getCoordY(int screenHeight, int[] params) {
		return 0;
	}

	@Override
	public void onResourceCreate() {
		
	}

	@Override
	public void onResourceRelease() {
		
	}
	
	protected int mMaxWidthPortrait;
	protected int mMaxWidthLandscape;
	
	protected Sprite mSpritePortrait;
	protected Sprite mSpriteLandscape;
	
	protected int mResId;
	

}
