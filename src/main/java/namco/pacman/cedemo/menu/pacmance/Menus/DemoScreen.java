/*
 * A demo purchase-prompt screen. onResourceCreate picks a message from BaseImpl flags, wraps it
 * into warning slot 10 and clears those flags. onScreenDraw renders that slot, switching to a
 * second font after a separator marker. onAction handles the two confirm actions and the cancel
 * action: it logs Flurry events and either opens the purchase link or shows an ad and returns to
 * the main menu.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.AppCanvas;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class DemoScreen extends StandartScreen
{

	static Sprite		achivements_icon;
	static Sprite		achivements_rect;
	static byte			achivements_cursor	= 0;
	final String		BUY_FULL_STR		= "TOUCH THE OK BUTTON TO DOWNLOAD THE FULL VERSION!";

	public DemoScreen(StandartButton demobtn)
	{
		// demobtn is placed at x 295 and the commit button at x 25, both at y 455.
		super(null, null, new MenuItem[0], new Button[] { demobtn, GameMenu.commitScreenButton });
		setFadeAnimation(true);
		// Custom phase limits for the appear, disappear and close animations.
		mAppereancePhaseLimit = 30;
		mDisappereancePhaseLimit = 30;
		mCloseAnimationPhaseLimit = 20;
	}

	@Override
	public int getButtonCoordX(int buttonIndex)
	{

		int buttonOffset;
		switch (buttonIndex)
		{
			case 1:
				buttonOffset = 25;
				break;
			case 0:
			default:
				buttonOffset = 295;
				break;
		}
		return buttonOffset;
	}

	@Override
	public int getButtonCoordY(int buttonIndex)
	{
		int buttonOffset;
		switch (buttonIndex)
		{
			case 0:
			default:
				buttonOffset = 455;
				break;
		}
		return buttonOffset;
	}

	@Override
	public boolean onAction(Action action)
	{
		boolean consumed = false;
		switch (action.getId())
		{
			case 60:
			case 61:
				// trialendprocess is true only for action 61. Action 60 always shows an ad and
				// returns to the main menu. Action 61 opens the purchase link only when
				// App.trialtagvalue is set, and otherwise behaves like 60.
				BaseImpl.trialendprocess = (60 != action.getId());

				if (BaseImpl.trialendprocess)
				{
					if (App.trialtagvalue != null)
					{
						final Map<String, String> flurry_game_map_mode = new HashMap<String, String>();
						flurry_game_map_mode.put("buy_screen", "buy_launched");
						FlurryAgent.onEvent("buy_screen_stats", flurry_game_map_mode);

						AppCanvas.mCanvas.connectBuyURI("market://search?q=pname:namco.pacman.ce");
					}
					else
					{
						App.app.showAd();
						MenuManager.switchMenu(GameMenu.mainMenu);
					}
				}
				else
				{
					App.app.showAd();
					MenuManager.switchMenu(GameMenu.mainMenu);
				}
				consumed = true;
				break;
			case 62:
			{
				// Cancelling logs a separate event and moves to the exit confirmation dialog.
				final Map<String, String> flurry_game_map_mode = new HashMap<String, String>();
				flurry_game_map_mode.put("buy_screen", "buy_cancelled");
				FlurryAgent.onEvent("buy_screen_stats", flurry_game_map_mode);
				MenuManager.switchMenu(GameMenu.exitGameConfirmDialog);
				consumed = true;
			}
				break;
		}
		return consumed;
	}

	@Override
	public void onResourceCreate()
	{

		if (AppCanvas.ge != null)
		{
			AppCanvas.ge = null;
		}
		BaseImpl.warningtype = 10;
		// Messages are chosen in priority order: trial over first, then exit, then the demo
		// feature warning, then the default. Only the trial-over text contains the "#separator#"
		// line, so only it gets a second-font section.
		if (BaseImpl.trialeover)
		{
			BaseImpl.warning[BaseImpl.warningtype] = Util.wrapText(App.font1, RM.getText(251) + String.valueOf('\n') + "#separator#" + String.valueOf('\n') + BUY_FULL_STR, 280);
		}
		else
		{
			if (BaseImpl.exit)
			{
				BaseImpl.warning[BaseImpl.warningtype] = Util.wrapText(App.font1, "THANK YOU FOR PLAYING THE DEMO VERSION OF PAC-MAN CHAMPIONSHIP EDITION.TOUCH THE OK BUTTON TO DOWNLOAD THE FULL VERSION!", 280);
			}
			else if (BaseImpl.demofeaturewarning)
			{
				BaseImpl.warning[BaseImpl.warningtype] = Util.wrapText(App.font1, "TOUCH THE OK BUTTON TO DOWNLOAD THE FULL VERSION!" + "THE GAME WILL EXIT AND YOU WILL BE REDIRECTED TO THE ANDROID MARKET." + "", 280);
			}
			else
			{
				BaseImpl.warning[BaseImpl.warningtype] = Util.wrapText(App.font1, "THIS FEATURE IS NOT AVAILABLE ON THIS DEMO VERSION." + BUY_FULL_STR, 280);
			}
		}
		// All three flags are cleared, so the next opening shows the default message unless a flag
		// is set again.
		BaseImpl.exit = false;
		BaseImpl.trialeover = false;
		BaseImpl.demofeaturewarning = false;

	}

	@Override
	public void onResourceRelease()
	{
	}

	@Override
	public void onDrawBackGround(Canvas c)
	{
		c.setMatrix(App.matrix);
		BackImages.setBitmapType(7);
		Util.drawBitmapOffset(c, BackImages.mBackBitmap, 0, 0, null);
	}

	@Override
	public void onScreenDraw(Canvas c)
	{
		// Lines are 18 pixels apart from y 290, plus half of App.Back_Offset_Y. After the
		// separator the index is reduced by one to close its gap. For example, with lines [a,
		// #separator#, b], b lands at 290 + 18, directly below a.
		int j = BaseImpl.warning[BaseImpl.warningtype].size();
		boolean sp_fnd = false;
		String nt = "";
		for (int i = 0; i < j; i++)
		{
			nt = BaseImpl.warning[BaseImpl.warningtype].elementAt(i).toString();
			if (nt.startsWith("#separator#"))
			{
				sp_fnd = true;
			}
			else
			{
				if (sp_fnd)
				{
					App.font2.drawString(c, BaseImpl.warning[BaseImpl.warningtype].elementAt(i).toString(), 160, App.Back_Offset_Y / 2 + ((i - 1) * 18 + 290), 1);
				}
				else
				{
					App.font.drawString(c, BaseImpl.warning[BaseImpl.warningtype].elementAt(i).toString(), 160, App.Back_Offset_Y / 2 + (i * 18 + 290), 1);
				}
			}
		}
	}

}
