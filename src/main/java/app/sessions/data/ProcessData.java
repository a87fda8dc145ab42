/*
 * An immutable process record built by the serializer, which checks that both fields were read.
 */
package app.sessions.data;

import kotlinx.serialization.internal.PluginExceptionsKt;

/** A process record: its pid and the uuid of the session it belongs to. */
public final class ProcessData {
    public final int pid;
    public final String uuid;

    /** Used by ProcessDataSerializer: seenMask has bit 1 for pid and bit 2 for uuid; both are required. */
    public ProcessData(int seenMask, String uuid, int pid) {
        // Mask 3 means both bits are set. For example, mask 1 (pid only) throws the missing-field
        // exception for uuid.
        if ((seenMask & 3) != 3) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, ProcessDataSerializer.INSTANCE.getDescriptor());
        }
        this.pid = pid;
        this.uuid = uuid;
    }
}
