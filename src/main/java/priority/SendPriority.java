/*
 * Two send priorities; DEFAULT is declared first, so its ordinal is 0.
 */
package priority;

/** How soon an event is sent. */
public enum SendPriority {
    DEFAULT,
    HIGHEST
}
