/*
 * Integer codes for app states and worker threads, with STATE_NONE at -1 outside 0 to 3.
 */
package namco.pacman.cedemo;

public interface AppStates {
	
	public static int STATE_NONE = -1;
	public static int STATE_INIT = 0;
	public static int STATE_MENU = 1;
	public static int STATE_GAMEINIT = 2;
	public static int STATE_INGAME = 3;

	// THREADS
	public static int THREAD_INITLOADING = 0;
	public static int THREAD_LOADING = 1;
	/**
	 * Shares the value 1 with THREAD_LOADING.
	 */
	public static int THREAD_BACKLIGHT = 1;
}
