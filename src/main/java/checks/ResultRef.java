package checks;

/** Where a waiting thread finds the result, or the error, of a call. */
public class ResultRef {
    public volatile Object value;
    public volatile Throwable error;
}
