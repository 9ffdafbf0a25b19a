/*
 * Encrypts text with AES in CBC mode and returns Base64. The key and IV are used as UTF-8 bytes,
 * so the key must be 16, 24 or 32 bytes and the IV 16 bytes. Otherwise init throws, and the error
 * is rethrown unchecked.
 */
package com.brivanor.app.xinyi.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encoding of every form value: AES/CBC/PKCS5Padding over the UTF-8 text,
 * Base64 without line breaks.
 */
public class AesUtils {

    public static String encrypt(String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding rounds the length up to the next whole 16-byte block. A 5-byte text
            // gives 16 bytes, which encode as 24 Base64 characters.
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line so it can go straight into a form field.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
