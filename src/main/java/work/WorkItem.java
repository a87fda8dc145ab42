/*
 * Declares only run, which takes no arguments and returns nothing.
 */
package work;

/** A piece of work run once. */
public interface WorkItem {
    void run();
}
