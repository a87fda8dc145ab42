/*
 * Base for measurement parts. prepare creates the worker once and marks the part initialized, and
 * verifyInitialized checks that flag.
 */
package measure;

import checks.Checks;

/** A measurement part that does its work on a worker thread, started by prepare(). */
public class Component {
    public Worker worker;
    public boolean initialized;

    /** Starts the worker on first use and marks the part initialized. */
    public void prepare() {
        if (worker == null) {
            worker = new Worker();
        }
        initialized = true;
    }

    /**
     * Null until prepare has run.
     */
    public Worker worker() {
        return worker;
    }

    /**
     * Passes false to checkState until prepare has set initialized.
     */
    public void verifyInitialized() {
        Checks.checkState("Not initialized", initialized);
    }
}
