package namco.pacman.cedemo.porttoandroid.fromj2me;

import java.io.InputStream;

import namco.pacman.cedemo.App;

/**
 * Replaces J2ME's getResourceAsStream: a path such as "/gs_resources.bin" is read from the
 * application's assets. Returns null when the file is absent.
 */
public class RMWrapper {
    public static InputStream getInputStream(String path) {
        try {
            return App.app.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        } catch (Exception e) {
            return null;
        }
    }
}
