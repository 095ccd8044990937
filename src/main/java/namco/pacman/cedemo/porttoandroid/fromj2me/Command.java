package namco.pacman.cedemo.porttoandroid.fromj2me;

/**
 * A soft-key command as the J2ME code knew it: a label, a type (4 OK, 2 BACK) and a priority.
 * Commands are compared by identity.
 */
public class Command {
    public static final int BACK = 2;
    public static final int OK = 4;

    private String mLabel;
    private int mCommandType;
    private int mPriority;

    public Command(String label, int commandType, int priority) {
        mLabel = label;
        mCommandType = commandType;
        mPriority = priority;
    }

    public int getCommandType() {
        return mCommandType;
    }
}
