/*
 * Adds nothing; it only inherits every constant from LoadedResources.
 */
package namco.pacman.cedemo;

public interface Resources extends LoadedResources {
}
