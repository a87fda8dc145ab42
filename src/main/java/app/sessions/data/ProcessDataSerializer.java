/*
 * Converts ProcessData to and from a two-element kotlinx.serialization structure: an int pid at
 * index 0 and a string uuid at index 1. The static block builds one shared descriptor. Serialize,
 * deserialize and getDescriptor all use that descriptor, so the element indices agree in both
 * directions. Deserialize handles elements in whatever order the format reports them, while
 * serialize always writes both in index order.
 */
package app.sessions.data;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class ProcessDataSerializer implements GeneratedSerializer {
    /**
     * The static initializer runs after this field, so the instance exists when it is handed to
     * the descriptor.
     */
    public static final ProcessDataSerializer INSTANCE = new ProcessDataSerializer();
    private static final SerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        // Array order follows the descriptor indices: the int serializer for pid at 0, the string
        // serializer for uuid at 1.
        return new KSerializer[]{IntSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
        int decodeIndex;
        int pid = 0;
        String uuid = null;
        // Bit mask of the elements that were read: 1 = pid, 2 = uuid
        int seenMask = 0;
        // Stays nonzero to keep looping, and drops to 0 only when the decoder reports DECODE_DONE.
        int readNext = 1;
        while (readNext != 0) {
            // Formats may report indices in any order or skip some, so each index is dispatched by
            // its value rather than read by position.
            decodeIndex = compositeDecoder.decodeElementIndex(descriptor);
            if (decodeIndex == CompositeDecoder.DECODE_DONE) {
                readNext = 0;
            } else {
                if (decodeIndex == 0) {
                    pid = compositeDecoder.decodeIntElement(descriptor, 0);
                    seenMask |= 1;
                } else {
                    if (decodeIndex != 1) {
                        // Any index other than 0 or 1 aborts decoding; for example, index 2 throws
                        // UnknownFieldException(2).
                        throw new UnknownFieldException(decodeIndex);
                    }
                    uuid = compositeDecoder.decodeStringElement(descriptor, 1);
                    seenMask |= 2;
                }
            }
        }
        compositeDecoder.endStructure(descriptor);
        // The mask goes first so ProcessData learns which elements appeared; if the input held
        // only uuid, the mask is 2 and pid stays 0.
        return new ProcessData(seenMask, uuid, pid);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        ProcessData processData = (ProcessData) value;
        // Rejects a null value before any output is started.
        Intrinsics.checkNotNullParameter(processData, "value");
        CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
        compositeEncoder.encodeIntElement(descriptor, 0, processData.pid);
        compositeEncoder.encodeStringElement(descriptor, 1, processData.uuid);
        compositeEncoder.endStructure(descriptor);
    }

    static {
        // The 2 is the element count. The addElement calls below assign indices 0 and 1 in call
        // order, and false marks each element as not optional.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.google.firebase.sessions.ProcessData", INSTANCE, 2);
        pluginGeneratedSerialDescriptor.addElement("pid", false);
        pluginGeneratedSerialDescriptor.addElement("uuid", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }
}
