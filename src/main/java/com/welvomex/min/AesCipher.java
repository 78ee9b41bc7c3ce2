package com.welvomex.min;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts resource strings stored as Base64 of a 12-byte IV followed by AES-GCM ciphertext; plain text fails the tag check. */
public class AesCipher {
    private static final byte[] KEY = "welvomex.min.res".getBytes();

    public byte[] decrypt(String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
