/*
 * A single method that maps the current state to the next one.
 */
package state;

/** Computes a new state from the current one. */
public interface StateUpdater {
    Object update(Object state);
}
