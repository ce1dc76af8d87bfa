package iglu.util;

/**
 * Carries a command code, one of the five constants, together with the ObjectValuePair it applies
 * to, for a VSMEventListener.
 */
public class VSMEvent {
    public static final int PUT = 1;
    public static final int REMOVE = 2;
    public static final int PUTALL = 3;
    public static final int CLEAR = 4;
    public static final int UPDATE = 5;
    
    public ObjectValuePair value;
    public int command;
    
    public VSMEvent (int command, ObjectValuePair value) {
        this.command = command;
        this.value = value;
    }
}
