// Stands in for the remote report upload backend: accepts each upload and keeps it.
package stubs;

import transport.SendContext;
import transport.SendRuntime;

import java.util.ArrayList;
import java.util.List;

/** Keeps every upload it is sent: the context and the attempt number. */
public class ReportBackend implements SendRuntime.Uploader {
    public final List<SendContext> contexts = new ArrayList<>();
    public final List<Integer> attempts = new ArrayList<>();

    @Override
    public void upload(SendContext context, int attempt) {
        contexts.add(context);
        attempts.add(attempt);
    }
}
