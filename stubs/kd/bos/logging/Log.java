// Stand-in for the platform's kd.bos.logging.Log: writes to standard error.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String format, Object arg) {
        System.err.println("INFO " + name + " " + format.replace("{}", String.valueOf(arg)));
    }
}
