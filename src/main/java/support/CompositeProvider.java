/*
 * Combines an AES storage cipher, built from an AuthenticatedKeyCipher for the context and the
 * given Cipher, with a provider of its own SynchronizationGuard.
 */
package support;

import android.content.Context;
import ciphers.AesStorageCipher;
import ciphers.AuthenticatedKeyCipher;
import javax.crypto.Cipher;

/**
 * Two roles: the storage cipher that works through the Cipher unlocked by user authentication
 * (GCM with the authenticated key), and the provider of the synchronization guard.
 */
public class CompositeProvider extends AesStorageCipher implements providers.ValueProvider {
    public final guard.SynchronizationGuard guard = new guard.SynchronizationGuard();

    public CompositeProvider(Context context, Cipher cipher) {
        super(new AuthenticatedKeyCipher(context), cipher);
    }

    @Override
    public Object get() {
        // Returns the same guard on every call; each provider has exactly one.
        return guard;
    }
}
