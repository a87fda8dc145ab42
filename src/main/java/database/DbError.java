package database;

/** An error of a database operation, with its message and cause. */
public class DbError {
    public final String message;
    public final Throwable cause;

    public DbError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public static DbError fromThrowable(Throwable th) {
        return new DbError(String.valueOf(th), th);
    }
}
