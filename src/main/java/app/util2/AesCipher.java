/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, carrying the ciphertext as
 * Base64 text. encrypt turns UTF-8 text into Base64 ciphertext, and decrypt reverses it. Each call
 * builds a fresh Cipher, and both methods share the same key fallback rule and the same fixed IV,
 * so a value decrypts only with the key string used to encrypt it. Neither method throws on a
 * crypto or Base64 failure: each prints the stack trace and returns null.
 */
package app.util2;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class AesCipher {
    public static final AesCipher INSTANCE = new AesCipher();

    private AesCipher() {
    }

    public final String encrypt(String key, String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        String result;
        try {
            // The caller's key is used only if it has exactly 16 chars, which for ASCII text is a
            // 16-byte AES-128 key. A null key or any other length switches to the built-in key.
            String cipherKey = key == null || key.length() != 16 ? "AES_KEY_16_BYTES" : key;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] keyBytes = cipherKey.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(keyBytes, "this as java.lang.String).getBytes(charset)");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            byte[] ivBytes = "0392039203920300".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "this as java.lang.String).getBytes(charset)");
            // Mode 1 is encryption. decrypt must use these same IV bytes, or the first block it
            // decrypts comes out different.
            cipher.init(1, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] dataBytes = data.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(dataBytes, "this as java.lang.String).getBytes(charset)");
            // Example: 5 bytes of data pad to one 16-byte block, which Base64 with the default
            // flags writes as 24 characters.
            result = Base64.encodeToString(cipher.doFinal(dataBytes), 0);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final String decrypt(String key, String data) {
        String result;
        Intrinsics.checkNotNullParameter(data, "data");
        // This is the same fallback as encrypt, applied before the try so that the substituted key
        // is the one converted to bytes below.
        if (key == null || key.length() != 16) {
            key = "AES_KEY_16_BYTES";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] keyBytes = key.getBytes(Charsets.US_ASCII);
            Intrinsics.checkNotNullExpressionValue(keyBytes, "this as java.lang.String).getBytes(charset)");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            byte[] ivBytes = "0392039203920300".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "this as java.lang.String).getBytes(charset)");
            cipher.init(2, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] dataBytes = data.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(dataBytes, "this as java.lang.String).getBytes(charset)");
            // The Base64 text is decoded before decryption. A wrong key or damaged input usually
            // fails the padding check and ends in the catch with null.
            byte[] original = cipher.doFinal(Base64.decode(dataBytes, 0));
            Intrinsics.checkNotNullExpressionValue(original, "original");
            result = new String(original, Charset.defaultCharset());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
