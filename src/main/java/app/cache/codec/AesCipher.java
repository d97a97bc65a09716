/*
 * Wraps one AES key in a pair of CBC ciphers with PKCS5 padding, built once in the constructor and
 * reused by every encrypt and decrypt call. Both use the same key and the same constant IV, so
 * bytes from encrypt on one instance decrypt on any instance made with that key. Failures are
 * printed and become null results instead of exceptions.
 */
package app.cache.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher decryptor;
    private Cipher encryptor;

    /**
     * If building a cipher fails, the exception is swallowed and that cipher, plus any not yet
     * built, stays null, so the matching method below returns null.
     */
    public AesCipher(byte[] key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("abcdefghijk1mnop".getBytes()));
            SecretKeySpec skeySpec2 = new SecretKeySpec(key, "AES");
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, skeySpec2, new IvParameterSpec("abcdefghijk1mnop".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(String cleartext) {
        byte[] encrypted = null;
        if (encryptor != null) {
            try {
                encrypted = encryptor.doFinal(cleartext.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encrypted;
    }

    public byte[] decrypt(byte[] encrypted) {
        byte[] decrypted = null;
        if (decryptor != null) {
            try {
                decrypted = decryptor.doFinal(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decrypted;
    }
}
