// Stand-in for the third-party DES library: single 8-byte blocks through the JDK's DES/ECB/NoPadding.
package com.crypto.des;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {

    private final SecretKeySpec key;

    public DesCipher(byte[] key) {
        this.key = new SecretKeySpec(key, 0, 8, "DES");
    }

    public void encrypt(byte[] in, byte[] out) {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    public void decrypt(byte[] in, byte[] out) {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, key);
            cipher.doFinal(in, 0, 8, out, 0);
        }
        catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
