/*
 * Writes each value as a one-byte type tag followed by a big-endian DataOutputStream payload, and
 * reads it back with the matching DataInputStream call. Lists and maps recurse through the same
 * write and read. A null message maps to a null buffer in both directions, so tag 0 appears only
 * inside containers. An unknown type on encode throws IllegalArgumentException; an unknown tag or
 * a truncated message on decode does the same.
 */
package pigeon;

import channels.MessageCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The codec of the plugin channels: null, booleans, numbers, strings, bytes, lists, maps, positions. */
public class ProcessData implements MessageCodec {
    public static final ProcessData INSTANCE = new ProcessData();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Copies from the buffer's position to its limit, leaving the caller's buffer at its
        // limit.
        byte[] data = new byte[message.remaining()];
        message.get(data);
        try {
            return read(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null || value instanceof Boolean) {
            // Null and Boolean share one branch: null is 0, true 1, false 2.
            out.writeByte(value == null ? 0 : (Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            out.writeByte(3);
            // Integer 5 becomes the bytes 03 00 00 00 05; other Number types such as Float fall
            // through and throw.
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(4);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(6);
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            out.writeByte(7);
            // writeUTF adds a two-byte length and uses modified UTF-8, matching readUTF below.
            out.writeUTF((String) value);
        } else if (value instanceof byte[]) {
            out.writeByte(8);
            // The int length lets read size the array before filling it.
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof List) {
            out.writeByte(12);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(13);
            out.writeInt(((Map<?, ?>) value).size());
            // Entries go out in the map's iteration order, and read rebuilds them in a
            // LinkedHashMap in that same order.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else if (value instanceof BinaryReply) {
            // writeByte keeps the low 8 bits, so 129 goes out as 0x81.
            out.writeByte(129);
            out.writeLong(((BinaryReply) value).x);
            out.writeLong(((BinaryReply) value).y);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private Object read(DataInputStream in) throws IOException {
        // Read unsigned, so the tag 0x81 comes back as 129 and matches its case.
        int type = in.readUnsignedByte();
        switch (type) {
            case 0:
                return null;
            case 1:
            case 2:
                return type == 1;
            case 3:
                return in.readInt();
            case 4:
                return in.readLong();
            case 6:
                return in.readDouble();
            case 7:
                return in.readUTF();
            case 8:
                byte[] bytes = new byte[in.readInt()];
                // readFully throws EOFException when fewer bytes remain, which decodeMessage
                // reports as corrupted.
                in.readFully(bytes);
                return bytes;
            case 12:
                int count = in.readInt();
                List<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add(read(in));
                }
                return list;
            case 13:
                int size = in.readInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key is read before the value; a repeated key keeps the later value.
                    map.put(read(in), read(in));
                }
                return map;
            case 129:
                return new BinaryReply(in.readLong(), in.readLong());
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
