/*
 * Declares one conversion from an event payload to its encoded form.
 */
package events;

/** Turns an event payload into its encoded bytes. */
public interface PayloadTransformer {
    Object transform(Object payload);
}
