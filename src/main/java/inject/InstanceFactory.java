/*
 * Declares one method that returns an instance on each request.
 */
package inject;

/** Makes an instance when asked. */
public interface InstanceFactory {
    Object get();
}
