package namco.pacman.cedemo;

/**
 * One input event: its kind and the key code pressed.
 */
public class SEvent {

	int type;       // nature of event.
	int KeyPressed;

}
