package namco.pacman.cedemo.menu;

/**
 *
 * Handles launch commands.
 */
public interface LaunchCommandHandlerInterface {
    /**
     * Receives the int data of a launch command.
     */
    void launch(int[] data);
}
