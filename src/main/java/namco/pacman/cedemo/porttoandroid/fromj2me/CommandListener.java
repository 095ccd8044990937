/*
 * Declares the callback that receives a fired command and an optional view.
 */
package namco.pacman.cedemo.porttoandroid.fromj2me;

import android.view.View;

public interface CommandListener {
    void commandAction(Command c, View v);
}
