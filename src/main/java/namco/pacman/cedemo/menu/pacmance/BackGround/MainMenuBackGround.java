/*
 * Draws the main menu backdrop. Each draw applies the shared App.matrix to the canvas, selects
 * bitmap type 1, and then paints the maze, its animation and the logo with its line. It never
 * reports a touch hit, ignores every action and places itself at (0,0).
 */
package namco.pacman.cedemo.menu.pacmance.BackGround;

import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.MenuBackGround;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class MainMenuBackGround extends MenuBackGround {
	@Override
	public int getCoordX(int screenWidth, int[] params) {
		return 0;
	}

	@Override
	public int getCoordY(int screenHeight, int[] params) {
		return 0;
	}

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
		// The bitmap type is set first so that the maze and logo calls below all draw with type 1.
		BackImages.setBitmapType(1);
		BackImages.drawMaze(g, 0);
		BackImages.drawMazeAnimation(g, 0);
		BackImages.drawLogoWithLine(g);
	}

	@Override
	public void onRotate() {
		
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
