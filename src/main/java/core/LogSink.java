package core;

/** Where log lines go; levels 0 debug, 1 info, 2 warn, 3 error. */
public interface LogSink {
    void log(int level, String tag, String msg);
}
