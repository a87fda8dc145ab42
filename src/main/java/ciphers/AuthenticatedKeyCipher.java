package ciphers;

import android.content.Context;

/** A key store key that may be used only after the user authenticates (biometric prompt). */
public class AuthenticatedKeyCipher extends KeyCipher {
    public AuthenticatedKeyCipher(Context context) {
        super(context, "SecureStorageBiometricKey");
    }
}
