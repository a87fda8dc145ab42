/*
 * Gives the service side its MeasurementManager, fixed for the host's lifetime.
 */
package measure;

/** The service side that stores conditional properties through its manager. */
public class ServiceHost {
    public final MeasurementManager manager;

    public ServiceHost(MeasurementManager manager) {
        this.manager = manager;
    }
}
