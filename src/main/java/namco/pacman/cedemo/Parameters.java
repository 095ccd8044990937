/*
 * Fixed build labels and two boolean switches, inlined wherever they are used.
 */
package namco.pacman.cedemo;

public interface Parameters {
	
	public static final String PROJECT_SERIES = "NBGI";
	public static final String PROJECT_DEVICE = "seK810";
	public static final boolean USE_VOLUME_CONTROL = false; 
	public static final boolean USE_ONLINE = true;
	
}
