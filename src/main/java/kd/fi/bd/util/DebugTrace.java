package kd.fi.bd.util;

/**
 * 调试跟踪：switched on by the system property kd.fi.debugtrace=true.
 */
public class DebugTrace {

    public static void action(Runnable action) {
        // The action runs only when the property is the text "true", in any case; if it is unset
        // or has any other value, the action is skipped.
        if (Boolean.getBoolean("kd.fi.debugtrace")) {
            action.run();
        }
    }
}
