package namco.pacman.cedemo.porttoandroid.fromj2me;

import android.view.KeyEvent;

import java.util.Vector;

/**
 * Stands in for the J2ME soft keys: Back fires the BACK command and the centre key or Enter the OK
 * command, when one has been added.
 */
public class CommandHandler {
    private CommandListener mListener;
    private Vector<Command> mCommands = new Vector<Command>();

    public void setCommandListener(CommandListener listener) {
        mListener = listener;
    }

    public void addCommand(Command cmd) {
        if (!mCommands.contains(cmd)) {
            mCommands.add(cmd);
        }
    }

    public void removeCommand(Command cmd) {
        mCommands.remove(cmd);
    }

    public boolean isKeyPressingHandled(int keyCode) {
        return findCommand(keyCode) != null;
    }

    /** Fires the command bound to the key; returns false when no command takes it. */
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        Command cmd = findCommand(keyCode);
        if (cmd == null) {
            return false;
        }
        if (mListener != null) {
            mListener.commandAction(cmd, null);
        }
        return true;
    }

    private Command findCommand(int keyCode) {
        int type;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            type = Command.BACK;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            type = Command.OK;
        } else {
            return null;
        }
        for (Command cmd : mCommands) {
            if (cmd.getCommandType() == type) {
                return cmd;
            }
        }
        return null;
    }
}
