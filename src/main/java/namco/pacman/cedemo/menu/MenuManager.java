/*
 * Keeps one active menu and a back-history in static fields, and turns Android touch and key
 * events into Action objects for it. switchMenu, closeMenu and closeMenuAndLaunch only record what
 * should follow and put a shown menu (state 1) into closing (state 2). doDraw then finishes the
 * switch once the menu reports closed (state 5) after drawing: it calls the launcher and activates
 * the recorded menu. doDraw, doAction and setActiveMenu share the mSyncObj lock, so a switch made
 * during drawing cannot interleave with action handling.
 */
package namco.pacman.cedemo.menu;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

public class MenuManager {

	private static final int SLEEP_ON_PRESS_ANIMATION = 600;

	private static Integer mSyncObj = new Integer(0);
	private static Menu sMenu = null;
	/**
	 * Back-history of earlier menus; the last element is the one getPreviousMenu returns.
	 */
	private static Vector<Menu> sPrevious = new Vector<Menu>();
	private static Menu sAfterCloseLaunchMenu;
	private static int[] sAfterCloseLaunchParams;
	private static Action sAction;

	public static long sPrevPressingTime;

	public static boolean isMenuActive() {
		return sMenu != null;
	}

	public static Menu getActiveMenu() {
		return sMenu;
	}

	public static Menu getPreviousMenu() {
		if (sPrevious == null || sPrevious.isEmpty()) {
			return null;
		}
		return sPrevious.lastElement();
	}

	public static void clearHistory() {
		if (sPrevious != null) {
			sPrevious.clear();
		}
		sMenu = null;
	}

	public static void setOrientation(int orientation) {
		if (sMenu != null) {
			sMenu.setOrientation(orientation);
		}
	}

	// Menu states: 0 = init, 1 = shown, 2 = closing, 5 = closed
	public static void setActiveMenuWithoutSync(Menu screen) {
		// Activating the menu that is last in history counts as going back and pops it instead of
		// pushing. Example: A active, history empty; set B gives history [A] with B active; set A
		// again gives history empty with A active.
		if (screen == null) {
			sPrevious.clear();
		} else if (sPrevious.size() != 0 && sPrevious.lastElement() == screen) {
			sPrevious.removeElementAt(sPrevious.size() - 1);
		} else {
			if (sMenu != null) {
				sPrevious.addElement(sMenu);
			}
		}
		// The outgoing menu is marked closed and the incoming one restarts at init, and any
		// pending close target, launch params or queued action is dropped.
		if (sMenu != null) {
			sMenu.setState(5);
		}
		sMenu = screen;
		if (sMenu != null) {
			sMenu.setState(0);
		}
		sAfterCloseLaunchMenu = null;
		sAfterCloseLaunchParams = null;
		sAction = null;

	}

	public static void setActiveMenu(Menu screen) {
		synchronized (mSyncObj) {
			setActiveMenuWithoutSync(screen);
		}
	}

	public static void doDraw(Canvas canvas) {
		synchronized (mSyncObj) {
			if (sMenu == null) {
				return;
			}
			// A closed menu is not drawn, which also keeps the switch below from running twice.
			if (5 == sMenu.getState()) {
				return;
			}
			sMenu.doDraw(canvas);
			// The menu moves itself to state 5 while drawing its closing phase; only then does the
			// launcher run, with params that are null unless closeMenuAndLaunch set them, and the
			// pending menu becomes active, or none when it is null.
			if (5 == sMenu.getState()) {
				if (sLauncher != null) {
					sLauncher.launch(sAfterCloseLaunchParams);
				}
				setActiveMenuWithoutSync(sAfterCloseLaunchMenu);
			}
		}
	}

	private static LaunchCommandHandlerInterface sLauncher;

	public static void setLauncher(LaunchCommandHandlerInterface launcher) {
		sLauncher = launcher;
	}

	public static void launch(int[] params) {
		if (sLauncher != null) {
			sLauncher.launch(params);
		}
	}

	/**
	 * Replaces only the menu that doDraw activates after closing; the closing state already set on
	 * the current menu is left as is.
	 */
	public static void cancelCloseMenu(Menu newMenu) {
		sAfterCloseLaunchMenu = newMenu;
	}

	public static void switchMenu(Menu menu) {
		// Ignored unless the active menu is shown, so repeated calls during closing do not change
		// the target.
		if (sMenu != null && 1 == sMenu.getState()) {
			sAfterCloseLaunchMenu = menu;
			sAfterCloseLaunchParams = null;
			sAction = null;
			sMenu.setState(2);
		}
	}

	public static void closeMenu() {
		switchMenu(null);

	}

	public static void closeMenuAndLaunch(int[] launchParams) {
		if (sMenu != null && 1 == sMenu.getState()) {
			sAfterCloseLaunchMenu = null;
			sAfterCloseLaunchParams = launchParams;
			sAction = null;
			sMenu.setState(2);
		}
	}

	public static void generateAction(Action action) {
		// Only queues the action; doAction runs it after the current one, and it clears any
		// pending close target.
		if (sMenu != null && 1 == sMenu.getState()) {
			sAfterCloseLaunchMenu = null;
			sAfterCloseLaunchParams = null;
			sAction = action;
		}
	}

	public static boolean doAction(Action action) {
		synchronized (mSyncObj) {
			boolean result = false;
			if (sMenu == null) {
				return false;
			}
			if (5 == sMenu.getState()) {
				return false;
			}
			// The result is true if the direct action or any queued one was handled. The loop
			// keeps draining because handling one action may queue another through generateAction.
			if (sMenu.doAction(action)) {
				result = true;
			}
			while (sAction != null) {
				Action tmpAction = sAction;
				sAction = null;
				if (sMenu.doAction(tmpAction)) {
					result = true;
				}
			}
			return result;

		}
	}

	private static final int NOTHING_PRESSED = -1;
	private static final int TOUCH_PRESSED = -2;
	/**
	 * Shared by touch and keys: while a key or a touch is held, the other input is ignored until
	 * it is released.
	 */
	private static int pressedKeyCode = NOTHING_PRESSED;

	// Action ids: 21 = touch down, 22 = touch up, 23 = touch cancel
	public static void doTouchEvent(MotionEvent event) {
		// Any other action, such as a move, falls through and sends nothing.
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			if (TOUCH_PRESSED == pressedKeyCode) {
				pressedKeyCode = NOTHING_PRESSED;
				doAction(new Action(23, new int[] {}));
			}
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (NOTHING_PRESSED == pressedKeyCode) {
				pressedKeyCode = TOUCH_PRESSED;
				doAction(new Action(21, new int[] { x, y }));
			}
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (TOUCH_PRESSED == pressedKeyCode) {
				pressedKeyCode = NOTHING_PRESSED;
				doAction(new Action(22, new int[] { x, y }));
			}
			return;
		}
	}

	private static int MENU_PAUSE_BEETWIN_KEY_PRESSING = 40;

	// Action ids: 11 = key down, 12 = key up
	public static void doKeyDown(int keyCode, KeyEvent event) {
		// Accepted only when nothing is held and more than 40 ms have passed since the last key
		// release. Example: release at 1000, press at 1040 is ignored (40 is not greater than 40);
		// a press at 1041 passes.
		if (NOTHING_PRESSED == pressedKeyCode && MENU_PAUSE_BEETWIN_KEY_PRESSING < System.currentTimeMillis() - sPrevPressingTime) {
			pressedKeyCode = keyCode;
			doAction(new Action(11, new int[] { keyCode }));
		}
	}

	public static void doKeyUp(int keyCode, KeyEvent event) {
		// Only the release of the key recorded on press counts; it also stamps the time that gates
		// the next key press.
		if (pressedKeyCode == keyCode) {
			pressedKeyCode = NOTHING_PRESSED;
			doAction(new Action(12, new int[] { keyCode }));
			sPrevPressingTime = System.currentTimeMillis();
		}
	}
}
