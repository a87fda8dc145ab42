/*
 * Defers fetching the shared codec singleton until the lazy value is first read.
 */
package app.dispatch;

import channels.MessageCodec;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The codec of the database channels, made on first use. */
public final class CodecHolder {
    public static final Lazy<MessageCodec> codec = LazyKt.lazy(() -> pigeon.ProcessData.INSTANCE);

    private CodecHolder() {
    }
}
