/*
 * Holds one string constant naming a permission under this package.
 */
package namco.pacman.cedemo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="namco.pacman.cedemo.permission.C2D_MESSAGE";
    }
}
