package app.core;

import static ciphers.KeyAlgorithm.*;
import static ciphers.StorageAlgorithm.AES_CBC_PKCS7Padding;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import ciphers.*;
import encrypted.EncryptedPreferences;
import java.util.*;
import javax.crypto.Cipher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import plugin.PigeonApiCall;
import securestorage.*;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerStorageTest {
    static final String GCM = "AES_GCM_NoPadding", BIO = GCM + "_BIOMETRIC", K = "FlutterSecureSAlgorithmKey", S = "FlutterSecureSAlgorithmStorage";
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();
    int n;

    SharedPreferences prefs(String... kv) {
        SharedPreferences p = ctx.getSharedPreferences("p" + n++, 0);
        for (int i = 0; i < kv.length; i += 2) p.edit().putString(kv[i], kv[i + 1]).commit();
        return p;
    }

    MultiTaskHandler algs(SharedPreferences p, String key, String storage) {
        return new MultiTaskHandler(p, key, storage, new StorageOptions());
    }

    String roundTrip(StorageCipher c) throws Exception {
        byte[] enc = c.encrypt("v".getBytes());
        assertNotEquals("v", new String(enc));
        return new String(c.decrypt(enc));
    }

    SecureStorage storage() throws Exception {
        SecureStorage s = new SecureStorage();
        s.context = ctx;
        s.cipherConfig = algs(prefs(), GCM, GCM);
        s.storageCipher = new AesStorageCipher(ctx, new KeyCipher(ctx, "t"), 1);
        return s;
    }

    @Test
    public void choosesAlgorithms() {
        SharedPreferences p = prefs();
        MultiTaskHandler h = algs(p, GCM, GCM);
        assertEquals(List.of(RSA_ECB_PKCS1Padding, AES_CBC_PKCS7Padding, AES_GCM_NoPadding, StorageAlgorithm.AES_GCM_NoPadding, GCM, GCM, true),
                List.of(h.first, h.second, h.third, h.fourth, p.getString(K, ""), p.getString(S, ""), h.hasChanged()));
        p = prefs(K, BIO, S, BIO);
        h = algs(p, BIO, BIO);
        assertEquals(List.of(AES_GCM_NoPadding, StorageAlgorithm.AES_GCM_NoPadding, BIO, false), List.of(h.first, h.second, p.getString(K, ""), h.hasChanged()));
        p = prefs(K, GCM);
        h = algs(p, "RSA_ECB_PKCS1Padding", GCM);
        assertEquals(List.of(RSA_ECB_PKCS1Padding, AES_CBC_PKCS7Padding, "RSA_ECB_PKCS1Padding"), List.of(h.first, h.second, p.getString(K, "")));
        assertThrows(IllegalArgumentException.class, () -> algs(prefs(K, GCM, S, "FOO"), GCM, GCM));
        AES_GCM_NoPadding.minSdk = Build.VERSION.SDK_INT + 1;
        try {
            assertSame(RSA_ECB_PKCS1Padding, algs(prefs(), GCM, GCM).third);
        } finally {
            AES_GCM_NoPadding.minSdk = 23;
        }
    }

    @Test
    public void buildsCiphers() throws Exception {
        MultiTaskHandler h = algs(prefs(), GCM, GCM);
        AesStorageCipher old = (AesStorageCipher) h.createKeyCipher(ctx, null), now = (AesStorageCipher) h.createStorageCipher(ctx, null);
        assertEquals(List.of(false, true, "v", "v"), List.of(old.gcm, now.gcm, roundTrip(old), roundTrip(now)));
        StorageOptions auth = new StorageOptions();
        auth.authenticationRequired = true;
        StorageCipher bio = new MultiTaskHandler(prefs(), GCM, GCM, auth).createStorageCipher(ctx, Cipher.getInstance("AES/GCM/NoPadding"));
        assertTrue(bio instanceof support.CompositeProvider);
        assertEquals("v", roundTrip(bio));
        AES_CBC_PKCS7Padding.implementation = null;
        try {
            assertEquals("No implementation available for algorithm: AES_CBC_PKCS7Padding", assertThrows(Exception.class, () -> h.createKeyCipher(ctx, null)).getMessage());
        } finally {
            AES_CBC_PKCS7Padding.implementation = "AES/CBC/PKCS5Padding";
        }
    }

    MultiTaskHandler biometric(SecureStorage s, Map data, SharedPreferences target) {
        return new MultiTaskHandler(null, data, target, new PigeonApiCall() {
            public void success(Object r) {
                got.add("ok" + r);
            }

            public void error(Throwable e) {
                got.add(e);
            }
        }, s, 0);
    }

    @Test
    public void biometricMigration() throws Exception {
        SecureStorage s = storage();
        StorageCipher old = s.storageCipher;
        SharedPreferences target = prefs();
        biometric(s, new HashMap<>(Map.of("k", "v")), target).onSuccess("auth");
        assertNotSame(old, s.storageCipher);
        assertEquals("v", new EncryptedPreferences(target, s.storageCipher).getString("k", null));
        s.storageCipher = old;
        biometric(s, new HashMap<>(Map.of("k", 1)), target).onSuccess("auth");
        assertSame(old, s.storageCipher);
        Exception cause = new Exception();
        biometric(s, null, null).onError(cause);
        assertEquals(List.of("oknull", ClassCastException.class), List.of(got.get(0), got.get(1).getClass()));
        assertEquals("Migration cancelled: Biometric authentication failed", ((Exception) got.get(2)).getMessage());
        assertSame(cause, ((Exception) got.get(2)).getCause());
    }

    @Test
    public void encryptedPreferencesMigration() throws Exception {
        SecureStorage s = storage();
        SharedPreferences backing = prefs(), next = prefs(), flags = prefs(), flags2 = prefs();
        SecureStorage.encryptAll(Map.of("k", "v"), backing, s.storageCipher);
        EncryptedPreferences old = new EncryptedPreferences(backing, s.storageCipher), broken = new EncryptedPreferences(prefs("k", "AAAA"), s.storageCipher);
        CompletionCallback done = got::add;
        new MultiTaskHandler(old, next, flags, done, s, 4).onSuccess(null);
        assertSame(next, s.preferences);
        assertTrue(flags.getBoolean("ENCRYPTED_PREFERENCES_MIGRATED", false));
        assertEquals("v", new EncryptedPreferences(next, s.storageCipher).getString("k", null));
        new MultiTaskHandler(broken, prefs(), flags2, done, s, 4).onSuccess(null);
        assertSame(broken, s.preferences);
        new MultiTaskHandler(old, prefs(), flags2, done, s, 4).onError(new Exception());
        assertSame(old, s.preferences);
        assertFalse(flags2.contains("ENCRYPTED_PREFERENCES_MIGRATED"));
        assertEquals(Arrays.asList(null, null, null), got);
        assertThrows(ClassCastException.class, () -> new MultiTaskHandler(old, next, flags, done, s, 4).onSuccess("x"));
    }

    @Test
    public void loadsTopicQueue() {
        String q = "topic_operation_queue";
        assertEquals(List.of("a", "b"), new ArrayList<>((ArrayDeque) MultiTaskHandler.loadQueue(prefs(q, "a,,b,"), null).fourth));
        assertTrue(((ArrayDeque) MultiTaskHandler.loadQueue(prefs(q, "a"), null).fourth).isEmpty());
        assertTrue(((ArrayDeque) MultiTaskHandler.loadQueue(prefs(), null).fourth).isEmpty());
    }
}
