/*
 * Receives a task's outcome in one of three forms: a plain result, a failure or a DatabaseResult.
 */
package tasks;

import database.DatabaseResult;

/** Takes the outcome of a task: a result, a failure, or a database result. */
public interface ResultCallback {
    void setResult(Object result);

    void setException(Exception failure);

    void deliver(DatabaseResult result);
}
