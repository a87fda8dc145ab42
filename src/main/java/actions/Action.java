/*
 * A single unit of work with no input or result, run by a channel.
 */
package actions;

/** A piece of work a channel runs. */
public interface Action {
    void run();
}
