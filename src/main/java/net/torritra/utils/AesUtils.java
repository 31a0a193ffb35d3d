/*
 * Encrypts strings as UTF-8 bytes, then AES with PKCS5 padding, then Base64; decrypt runs these
 * steps in reverse. Each call builds its own Cipher, so no cipher state is shared between calls or
 * threads.
 */
package net.torritra.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the 32-character secret key; the cipher text is
 * Base64 without line breaks.
 */
public class AesUtils {

    public static String encrypt(String key, String plain) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES accepts only 16, 24 or 32-byte keys, so the key's UTF-8 bytes must number one of
        // these. Any other length fails here with InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // Every failure is rethrown unchecked, unlike encrypt's declared exceptions. This
            // includes malformed Base64, a wrong key and bad padding.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
