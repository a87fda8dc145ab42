package database;

/** The outcome of a database operation. */
public interface DatabaseResult {
}
