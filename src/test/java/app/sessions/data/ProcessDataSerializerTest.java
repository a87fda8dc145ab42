/*
 * Checks ProcessDataSerializer against kotlinx.serialization's Json.Default format: one test
 * encodes and decodes, one leaves out a field, and one drives the serializer with a hand-built
 * decoder. Each test builds its own input, so the tests share only the json instance.
 */
package app.sessions.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.json.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessDataSerializerTest {
    private final Json json = Json.Default;

    @Test
    public void roundTripsPidAndUuid() {
        // The leading constructor argument 3 is absent from the expected text: only pid 42 and
        // uuid u-1 are written, pid first.
        String text = json.encodeToString(ProcessDataSerializer.INSTANCE, new ProcessData(3, "u-1", 42));
        assertEquals("{\"pid\":42,\"uuid\":\"u-1\"}", text);
        // The keys arrive in the reverse of the encoded order, so decoding must match fields by
        // name rather than by position.
        ProcessData back = (ProcessData) json.decodeFromString(ProcessDataSerializer.INSTANCE, "{\"uuid\":\"u-1\",\"pid\":42}");
        assertEquals(42, back.pid);
        assertEquals("u-1", back.uuid);
    }

    @Test
    public void rejectsMissingPid() {
        MissingFieldException e = assertThrows(MissingFieldException.class,
                () -> json.decodeFromString(ProcessDataSerializer.INSTANCE, "{\"uuid\":\"u-1\"}"));
        // Because uuid is present, the exception names pid alone.
        assertEquals(java.util.List.of("pid"), e.getMissingFields());
    }

    @Test
    public void rejectsUnknownElementIndex() {
        kotlinx.serialization.encoding.Decoder decoder = new kotlinx.serialization.encoding.AbstractDecoder() {
            @Override
            public kotlinx.serialization.modules.SerializersModule getSerializersModule() {
                return kotlinx.serialization.modules.SerializersModuleBuildersKt.EmptySerializersModule();
            }

            @Override
            public int decodeElementIndex(kotlinx.serialization.descriptors.SerialDescriptor descriptor) {
                // Every call answers index 5, which the descriptor does not have.
                // AbstractDecoder's value reads are not overridden, so the serializer must reject
                // the index before it reads any value.
                return 5;
            }
        };
        UnknownFieldException e = assertThrows(UnknownFieldException.class,
                () -> ProcessDataSerializer.INSTANCE.deserialize(decoder));
        assertEquals("An unknown field for index 5", e.getMessage());
    }
}
