/*
 * An abstract result receiver, chained through a delegate set once at construction; subclasses
 * define success.
 */
package results;

/** A method-call result; a proxy passes results on to its delegate. */
public abstract class ResultProxy {
    public final ResultProxy delegate;

    protected ResultProxy(ResultProxy delegate) {
        this.delegate = delegate;
    }

    public abstract void success(Object result);
}
