package transport;

/** The process-wide event transport; its uploader sends what is queued for a context. */
public class SendRuntime {
    /** Sends the events queued for a context to its backend. */
    public interface Uploader {
        void upload(SendContext context, int attempt);
    }

    /** Set when the transport is initialized. */
    public static SendRuntime instance;
    public final Uploader uploader;

    public SendRuntime(Uploader uploader) {
        this.uploader = uploader;
    }

    public static SendRuntime getInstance() {
        SendRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }
}
