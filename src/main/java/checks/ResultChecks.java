package checks;

/** Checks on results handed to callbacks. */
public final class ResultChecks {
    private ResultChecks() {
    }

    public static void checkResult(Object result) {
        if (result == null) {
            throw new NullPointerException("Parameter specified as non-null is null: result");
        }
    }
}
